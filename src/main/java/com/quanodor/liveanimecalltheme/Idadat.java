/*
 * Settings screen with two on/off options, flash and vibrate, each stored as the string "on" or
 * "off" in PreferencesHelper under CallKeys.flashKey and CallKeys.vibrateKey. Each option has an
 * image toggle that shows the stored value, flips it on tap and swaps between the toggle_on and
 * toggle_off drawables. Each option also has a Switch that writes "on" or "off" when its checked
 * state changes. The toggle and the Switch for an option write the same key, so whichever was
 * changed last decides the stored value.
 */
package com.quanodor.liveanimecalltheme;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Idadat extends AppCompatActivity {

    Switch lightingSwitch, vibrateSwitch;
    PreferencesHelper preferences;
    ImageView backIcon, yellowIcon, blueIcon, vibrateToggle, flashToggle;
    LinearLayout vibrateLayout, flashLayout;

    public void onClickBack(View v) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is added before the layout is set, so the screen first appears
        // without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_settings);

        // Sets a process-wide default font for Calligraphy-wrapped contexts, so other wrapped
        // screens also get Montserrat Regular.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        preferences = new PreferencesHelper(this);

        lightingSwitch = (Switch) findViewById(R.id.lightingSwitch);
        vibrateSwitch = (Switch) findViewById(R.id.vibrateSwitch);
        vibrateLayout = (LinearLayout) findViewById(R.id.vibrateLayout);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        yellowIcon = (ImageView) findViewById(R.id.yellow);
        blueIcon = (ImageView) findViewById(R.id.blue);
        vibrateToggle = (ImageView) findViewById(R.id.vibrateToggel);
        flashLayout = (LinearLayout) findViewById(R.id.flasgLayout);
        flashToggle = (ImageView) findViewById(R.id.flasToggle);

        new ViewLayoutHelper(this).sizeRelativeLayout(backIcon, 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);
        new ViewLayoutHelper(this).sizeMarginsLayout(vibrateLayout, 178, 1080,20,0,0, 0, Gravity.CENTER);
        new ViewLayoutHelper(this).sizeMarginsLayout(flashLayout, 178, 1080,20,0,0, 0, Gravity.CENTER);
        new ViewLayoutHelper(this).sizeMarginsLayout(vibrateToggle, 65, 140,0, 0, 30, 30, Gravity.CENTER);
        new ViewLayoutHelper(this).sizeMarginsLayout(flashToggle, 65, 140,0, 0, 30, 30, Gravity.CENTER);
        new ViewLayoutHelper(this).sizeMarginsLayout(yellowIcon, 25, 25,0, 0, 0, 30, Gravity.CENTER);
        new ViewLayoutHelper(this).sizeMarginsLayout(blueIcon, 25, 25,0, 0, 0, 30, Gravity.CENTER);

        // A missing key reads as "off", so on first launch the flash toggle shows the off image.
        if(preferences.getString(CallKeys.flashKey,"off").equals("on"))
        {
            flashToggle.setImageResource(R.drawable.toggle_on);
        }
        else
        {
            flashToggle.setImageResource(R.drawable.toggle_off);
        }


        flashToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored value on each tap instead of keeping local state, so a
                // change made through lightingSwitch is seen by the next tap.
                if(preferences.getString(CallKeys.flashKey,"off").equals("on")){
                    preferences.saveString(CallKeys.flashKey,"off");
                    flashToggle.setImageResource(R.drawable.toggle_off);
                }else{
                    preferences.saveString(CallKeys.flashKey,"on");
                    flashToggle.setImageResource(R.drawable.toggle_on);
                }
            }
        });


        // setChecked runs before the listener is attached, so this initial check writes nothing to
        // preferences.
        lightingSwitch.setChecked(true);
        lightingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the same flashKey as flashToggle, but does not change flashToggle's
                // image.
                if(isChecked)
                    preferences.saveString(CallKeys.flashKey,"on");
                else
                    preferences.saveString(CallKeys.flashKey,"off");
            }
        });


        // Same rule as the flash toggle: a missing vibrate value reads as "off".
        if(preferences.getString(CallKeys.vibrateKey,"off").equals("on"))
        {
            vibrateToggle.setImageResource(R.drawable.toggle_on);
        }
        else
        {
            vibrateToggle.setImageResource(R.drawable.toggle_off);
        }


        vibrateToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored vibrate value and the matching image together, reading the
                // current value from preferences each time.
                if(preferences.getString(CallKeys.vibrateKey,"off").equals("on")){
                    preferences.saveString(CallKeys.vibrateKey,"off");
                    vibrateToggle.setImageResource(R.drawable.toggle_off);
                }else{
                    preferences.saveString(CallKeys.vibrateKey,"on");
                    vibrateToggle.setImageResource(R.drawable.toggle_on);
                }
            }
        });


        // As with lightingSwitch, this check happens before any listener is attached, so no value
        // is saved here.
        vibrateSwitch.setChecked(true);
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shares vibrateKey with vibrateToggle. The last of the two to change decides the
                // saved value.
                if(isChecked)
                    preferences.saveString(CallKeys.vibrateKey,"on");
                else
                    preferences.saveString(CallKeys.vibrateKey,"off");
            }
        });


    }
}
