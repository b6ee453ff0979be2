package com.quanodor.liveanimecalltheme.screeencallUtils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quanodor.liveanimecalltheme.helpers.FlashlightController;
import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.sccreeenservices.CallScreenServicexwc;

/**
 * Receives phone-state broadcasts. On ringing it starts the call screen service, registers a
 * call-state listener and, if the flash preference is "on", blinks the torch until the call is
 * answered or ends.
 */
public class IstiqbalCall extends BroadcastReceiver {
    static Context appContext;
    static Handler loopHandler;
    static Handler mainHandler = new Handler();
    public static String callState;
    public static String incomingNumber;
    String logTag = "JC_CALL";
    String sequenceStart = "ABCD";
    String sequenceEnd = "IJKL";

    /**
     * firstRunnable and secondRunnable reschedule each other on mainHandler. The torch is on for
     * 300 ms and off for 1000 ms, repeating until stopCycling removes both.
     */
    static Runnable firstRunnable = new Runnable() {
        @Override
        public void run() {
            new FlashlightController(appContext).turnOnTorch();
            mainHandler.postDelayed(secondRunnable, 300);
        }
    };

    static Runnable secondRunnable = new Runnable() {
        @Override
        public void run() {
            new FlashlightController(appContext).turnOffTorch();
            mainHandler.postDelayed(firstRunnable, 1000);
        }
    };

    /**
     * Both handlers are cleared because a cycle starts on loopHandler and then continues on
     * mainHandler; everything pending on loopHandler goes, its unnamed 300 ms starter included.
     * Any exception is ignored, including loopHandler still being null when no cycle was ever
     * started.
     */
    public static void stopCycling() {
        try {
            loopHandler.removeCallbacksAndMessages(null);
            mainHandler.removeCallbacks(secondRunnable);
            mainHandler.removeCallbacks(firstRunnable);
            new FlashlightController(appContext).turnOffTorch();
        }catch (Exception ex){}

    }

    /**
     * secondRunnable first runs at 300 + 500 = 800 ms and firstRunnable at 2000 ms. After that
     * each chains on mainHandler.
     */
    void startCycling() {
        // One handler serves every cycle, so stopCycling also reaches the posts of a cycle that
        // an earlier ringing broadcast for the same call started.
        if (loopHandler == null) loopHandler = new Handler();
        loopHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loopHandler.postDelayed(secondRunnable, 500);
            }
        }, 300);
        loopHandler.postDelayed(firstRunnable, 2000);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;
        callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A missing state extra becomes "" so the comparison below cannot throw.
        if (callState == null) {
            callState = "";
        }
        if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            Intent serviceIntent = new Intent(context, CallScreenServicexwc.class).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startService(serviceIntent);
            try {
                TelephonyManager mngr = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                // A new listener is registered on every ringing broadcast, and leaves when the call
                // goes idle. Failures here are ignored so that the flash step still runs.
                mngr.listen(new CallStateListener(),
                        PhoneStateListener.LISTEN_CALL_STATE);
            }catch (Exception ex){}
            // The default is "off"; only the exact string "on" starts the torch cycle.
            String flashState = new PreferencesHelper(appContext).getString(CallKeys.flashKey,"off");
            if (flashState.equals("on")) {
                startCycling();
            }
        }
    }

    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // IDLE and OFFHOOK do the same teardown and differ only in mainServiceKey: true
                // when idle, false when off hook. At idle the call is over, and this listener goes.
                case TelephonyManager.CALL_STATE_IDLE:
                    stopCycling();
                    CallScreenServicexwc.dismissCallView();
                    appContext.stopService(new Intent(appContext, CallScreenServicexwc.class));
                    new PreferencesHelper(appContext).saveString(CallKeys.checkKey,"off");
                    new PreferencesHelper(appContext).saveBoolean(CallKeys.mainServiceKey,true);
                    ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stopCycling();
                    CallScreenServicexwc.dismissCallView();
                    appContext.stopService(new Intent(appContext, CallScreenServicexwc.class));
                    new PreferencesHelper(appContext).saveString(CallKeys.checkKey,"off");
                    new PreferencesHelper(appContext).saveBoolean(CallKeys.mainServiceKey,false);
                    break;

            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
