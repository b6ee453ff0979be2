/*
 * On creation, either ends a call from a number stored as blocked or shows a full-screen overlay
 * with the caller's name and number, a looping muted video, and answer and reject buttons. The
 * window manager and overlay view are static, so the static dismissCallView can remove the overlay
 * from other code once onCreate has set them. Both buttons remove the overlay, store "off" under
 * CallKeys.checkKey, clear IstiqbalCall.callState, stop this service and call
 * IstiqbalCall.stopCycling.
 */
package com.quanodor.liveanimecalltheme.sccreeenservices;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.quanodor.liveanimecalltheme.R;
import com.quanodor.liveanimecalltheme.helpers.AppInfoHelper;
import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;
import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.screeencallUtils.CallController;
import com.quanodor.liveanimecalltheme.screeencallUtils.CallEndHandler;
import com.quanodor.liveanimecalltheme.screeencallUtils.IstiqbalCall;
import com.quanodor.liveanimecalltheme.screeencallUtils.MediaKeyHelper;

public class CallScreenServicexwc extends Service {
    static String placeholderText = "ABCD" ;
    static WindowManager windowManager;
    private AudioManager audioManager;
    AppInfoHelper appInfo;
    String logTag = "EFGH";
    int counter = 0;
    /**
     * Replaced on each showCallScreen, so dismissCallView removes only the newest overlay.
     */
    static View callView;

    /**
     * Returning null makes the service start-only; clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();
        appInfo = new AppInfoHelper(this);
         // With the main switch off (it defaults to on), nothing is shown and the service is not
         // stopped here.
         if(new PreferencesHelper(CallScreenServicexwc.this).getBoolean(CallKeys.mainServiceKey, true)) {
             windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
             audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
             // The lookup key is the incoming number itself, so each number's stored value marks
             // it; a number never stored gets unblockNumberKey and falls through to the call
             // screen.
             String number = new PreferencesHelper(CallScreenServicexwc.this).getString(IstiqbalCall.incomingNumber, CallKeys.unblockNumberKey);
             System.out.println(logTag + " Number : " + number);
             // A blocked number is ended without showing anything: API 26 and up use endCall with
             // this context, and older versions use endCallLegacy. The call state is then cleared
             // and the service stops itself.
             if (number.trim().equals(CallKeys.blockNumberKey)) {
                 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                     new CallEndHandler(CallScreenServicexwc.this).endCall(CallScreenServicexwc.this);
                 } else {
                     new CallEndHandler(CallScreenServicexwc.this).endCallLegacy();
                 }
                 IstiqbalCall.callState = "";
                 stopSelf();
             } else {
                 showCallScreen();
             }
         }
    }

    /**
     * Any exception, such as a null window manager or a view that was never added, is swallowed,
     * so a second call does nothing.
     */
    public static void dismissCallView(){
        try {
            windowManager.removeView(callView);
        }catch (Exception ex){}
    }

    /**
     * Every step runs inside one try block whose exception is ignored, so a failure at any step
     * silently skips the rest.
     */
    private void showCallScreen() {
        try {
            callView = LayoutInflater.from(this).inflate(R.layout.colorcall_led_call_screen, null);
            TextView callerName = (TextView) callView.findViewById(R.id.callerName);
            TextView callerNumber = (TextView) callView.findViewById(R.id.callerNumber);
            String number = IstiqbalCall.incomingNumber;
             CallController callController = new CallController(this);
             callerName.setText(callController.getContactName(number));
            callerNumber.setText(number);
            ImageView disconnectCall = (ImageView) callView.findViewById(R.id.disconectCall);
            // Reject removes the overlay before ending the call, with the same API 26 split as the
            // blocked-number path in onCreate.
            disconnectCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissCallView();
                    new PreferencesHelper(CallScreenServicexwc.this).saveString(CallKeys.checkKey, "off");
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        new CallEndHandler(CallScreenServicexwc.this).endCall(CallScreenServicexwc.this);
                    } else {
                        new CallEndHandler(CallScreenServicexwc.this).endCallLegacy();
                    }
                    IstiqbalCall.callState = "";
                    stopSelf();
                    IstiqbalCall.stopCycling();
                }
            });
            ImageView answerCall = (ImageView) callView.findViewById(R.id.answerCall);
            // Answer hands the pickup to MediaKeyHelper; an exception here stops the remaining
            // steps silently.
            answerCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        new PreferencesHelper(CallScreenServicexwc.this).saveString(CallKeys.checkKey, "off");
                        dismissCallView();
                        new MediaKeyHelper(CallScreenServicexwc.this).sendTelecomMediaKeys();
                        IstiqbalCall.callState = "";
                        stopSelf();
                        IstiqbalCall.stopCycling();
                    }catch (Exception ex){}
                }
            });

            // Icons come from URLs stored under answerKey and rejectKey, falling back to the
            // default image URLs.
            String answerIcon = new PreferencesHelper(this).getString(CallKeys.answerKey,CallKeys.answerImageUrl);
            String rejectIcon = new PreferencesHelper(this).getString(CallKeys.rejectKey,CallKeys.rejectImageUrl);
            Glide.with(this).load(answerIcon).into(answerCall);
            Glide.with(this).load(rejectIcon).into(disconnectCall);

            ViewLayoutHelper callScreenSizeHelper = new ViewLayoutHelper(CallScreenServicexwc.this);
            // Sizes are in design pixels, so they come out square only at a 9:16 aspect ratio. The
            // 457 image on a 720 by 1520 screen becomes 304 wide and 361 tall, and each 225 button
            // gets weight 1.
            callScreenSizeHelper.sizeMarginsLayout(callView.findViewById(R.id.callerImage), 457, 457, 0, 0, 0, 0, Gravity.CENTER);
            callScreenSizeHelper.sizeMarginsWeightedLayout(answerCall, 225, 225, 0, 0, 0, 0,Gravity.CENTER);
            callScreenSizeHelper.sizeMarginsWeightedLayout(disconnectCall, 225, 225, 0, 0, 0, 0,Gravity.CENTER);

            VideoView callVideo = (VideoView) callView.findViewById(R.id.callVideo);
            // Plays the video URI stored under selectedVideoKey, or the bundled raw resource when
            // none is saved.
            Uri uri = Uri.parse(new PreferencesHelper(this).getString(CallKeys.selectedVideoKey, "android.resource://" + getPackageName() + "/" + R.raw.commitandertp));
             System.out.println(logTag + " VIDEO PATH : " + uri.toString());
            callVideo.setVideoURI(uri);
            callVideo.start();
            // Looping and muting apply once the player is prepared, so the video repeats without
            // sound.
            callVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.setVolume(0, 0);
                }
            });

            windowManager.getDefaultDisplay();
            // API 26 and up require TYPE_APPLICATION_OVERLAY for app overlays, and older versions
            // use TYPE_PHONE. The flags turn the screen on, show the overlay over the lock screen
            // and keep the screen on while it is up.
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            windowManager.addView(callView, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    type,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT));

             // Both branches raise the ring stream to its maximum and mute the music stream; only
             // when vibrateKey is not "on" is the ringer mode also forced to normal.
             if (new PreferencesHelper(this).getString(CallKeys.vibrateKey, "off").equals("on")) {
                  audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
              } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                  audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }

        }catch (Exception ex){}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: a service killed by the system is not recreated later, when no call
        // may be ringing and onCreate would show a stale call screen.
        return START_NOT_STICKY;
    }
}
