/*
 * Holds a Context for the path below API 28, and endCall picks the path by SDK level; both paths
 * log every exception under the tag EFGH and swallow it, so callers get no signal of failure.
 */
package com.quanodor.liveanimecalltheme.screeencallUtils;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Ends the ringing call: through TelecomManager where the API has endCall (28 and up), through the
 * telephony service's own endCall below that. A failure is logged and leaves the call ringing.
 */
public class CallEndHandler {
    Context context;

    public CallEndHandler(Context context) {
        this.context = context;
    }

    /**
     * Uses the Context passed in here; the field is used only by endCallLegacy.
     */
    public void endCall(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            endCallLegacy();
            return;
        }
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        } catch (Exception e) {
            Log.e("EFGH", e.toString());
        }
    }

    public void endCallLegacy() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getITelephony is looked up among TelephonyManager's own declared methods and made
            // accessible before it is invoked; the returned object's public endCall is then called
            // by name, and a missing method, null result or invocation error lands in the catch.
            Method getITelephony = telephonyManager.getClass().getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            Log.e("EFGH", e.toString());
        }
    }
}
