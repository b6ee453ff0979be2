/*
 * Presses the headset-hook key on the telephony system's active media session. The session is
 * found through the session manager, with the notification listener component as the access grant.
 * When that access is missing, the SecurityException is swallowed and nothing is sent.
 */
package com.quanodor.liveanimecalltheme.screeencallUtils;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.view.KeyEvent;

import com.quanodor.liveanimecalltheme.sccreeenservices.NotificationReceiverService;

import java.util.List;

public class MediaKeyHelper {
    Context context;

    public MediaKeyHelper(Context context) {
        this.context = context;
    }

    public void sendTelecomMediaKeys() {
        try {
            MediaSessionManager mediaSessionManager =
                    (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);

            // ComponentName of the notification listener service that grants session access
            ComponentName componentName = new ComponentName(context, NotificationReceiverService.class);
            // This call throws SecurityException unless that listener is enabled for the app, and
            // the catch below absorbs it.
            List<MediaController> controllers = mediaSessionManager.getActiveSessions(componentName);

            for (MediaController controller : controllers) {
                // Only the first session owned by the telecom server gets keys, since the loop
                // stops after it.
                if ("com.android.server.telecom".equals(controller.getPackageName())) {
                    // A down event followed by up events makes up the press.
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    break;
                }
            }
        } catch (SecurityException e) {
        }
    }

}
