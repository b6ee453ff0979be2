/*
 * Full-screen preview of a call screen. It plays the video whose path
 * IkhtiyarVideo.selectedVideoPath holds as a muted loop behind answer and reject buttons that
 * Glide loads from saved URLs or CallKeys defaults, with sizes set through ViewLayoutHelper and
 * screen-proportional layout params. The apply button stores that path as the selected call video
 * and closes the screen, and text uses the Calligraphy font wrapper set up in attachBaseContext.
 */
package com.quanodor.liveanimecalltheme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;
import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.screeencallUtils.CallController;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LawnItisal extends AppCompatActivity {


    /**
     * These are public fields assigned in onCreate, so each instance holds only its own views.
     */
    public Context appContext;
    CallController callController;
    VideoView callVideo;
    ImageView answerButton, rejectButton, callerImage, applyButton;
    public TextView callerNameText, callerNumberText, callStateText;
    String videoPath;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the fontPath attribute to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_call_activity);

        // initDefault sets the library-wide default font and attribute that Calligraphy reads when
        // views are inflated.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        appContext = this;
        callController = new CallController(this);
        callVideo = (VideoView) findViewById(R.id.callVideo);
        answerButton = (ImageView) findViewById(R.id.answerButton);
        rejectButton = (ImageView) findViewById(R.id.rejectButton);
        callerImage = (ImageView) findViewById(R.id.cellerImage);
        applyButton = (ImageView) findViewById(R.id.applybtn);

        new ViewLayoutHelper(this).sizeMarginsLayout(callerImage, 457, 457, 0, 0, 0, 0, android.view.Gravity.CENTER);

        // Scales the apply button against a 1080×1920 reference: on a 720×1280 screen,
        // 720*387/1080 gives 258 px wide and 1280*111/1920 gives 74 px high, with integer division
        // truncating any remainder.
        applyButton.setLayoutParams(new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 387 / 1080), (getResources().getDisplayMetrics().heightPixels * 111) / 1920));

        new ViewLayoutHelper(this).sizeMarginsWeightedLayout(answerButton, 225, 225, 0, 0, 0, 0, android.view.Gravity.CENTER);
        new ViewLayoutHelper(this).sizeMarginsWeightedLayout(rejectButton, 225, 225, 0, 0, 0, 0, android.view.Gravity.CENTER);


        // A saved image URL wins; the CallKeys default applies when none is stored.
        String answerbuttonImg = new PreferencesHelper(this).getString(CallKeys.answerKey, CallKeys.answerImageUrl);
        String rejectButtonImg = new PreferencesHelper(this).getString(CallKeys.rejectKey, CallKeys.rejectImageUrl);

        Glide.with(this).load(answerbuttonImg).into(answerButton);
        Glide.with(this).load(rejectButtonImg).into(rejectButton);
        // Uri.parse throws on a null path, so IkhtiyarVideo.selectedVideoPath must be set before
        // this screen starts.
        videoPath = IkhtiyarVideo.selectedVideoPath;
        callVideo.setVideoURI(Uri.parse(videoPath));
        callVideo.start();

        callVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Loops the preview and sets both channels to volume 0 once the player is ready.
                mp.setLooping(true);
                mp.setVolume(0, 0);
            }
        });


        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Saves the previewed path under the same key the main screen uses for a picked
                // video.
                new PreferencesHelper(getApplicationContext()).saveString(CallKeys.selectedVideoKey, videoPath);
                Toast.makeText(LawnItisal.this, "Applied...", Toast.LENGTH_SHORT).show();
                finish();
            }
        });


        // These fields stay unassigned until onCreate reaches this point.
        callerNameText = (TextView) findViewById(R.id.callerName);
        callerNumberText = (TextView) findViewById(R.id.callerNumber);
        callStateText = (TextView) findViewById(R.id.callStae);


    }


}
