/*
 * Drives the settings activity Idadat under Robolectric through one sequence of clicks and switch
 * changes, each checked against the shared "sp" preferences. The preferences are seeded before the
 * activity is built, so the first asserts show that the toggle images start from the stored
 * values. Each later step depends on the state the step before it left.
 */
package com.quanodor.liveanimecalltheme;

import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void togglesAndSwitchesStoreFlashAndVibrateAndShowTheStoredState() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0);
        // isFlash is left unset, so the flash toggle must start off while the seeded vibrate
        // toggle starts on.
        sp.edit().putString("isVibrate", "on").commit();
        Idadat activity = Robolectric.buildActivity(Idadat.class).setup().get();
        ImageView flash = activity.findViewById(R.id.flasToggle);
        ImageView vibrate = activity.findViewById(R.id.vibrateToggel);
        assertEquals(R.drawable.toggle_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.toggle_on, shadowOf(vibrate.getDrawable()).getCreatedFromResId());

        // A click has to flip both the stored string and the drawable, so each click is followed
        // by one check of each.
        flash.performClick();
        assertEquals("on", sp.getString("isFlash", null));
        assertEquals(R.drawable.toggle_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        vibrate.performClick();
        assertEquals("off", sp.getString("isVibrate", null));
        assertEquals(R.drawable.toggle_off, shadowOf(vibrate.getDrawable()).getCreatedFromResId());

        ((Switch) activity.findViewById(R.id.lightingSwitch)).setChecked(false);
        assertEquals("off", sp.getString("isFlash", null));
        ((Switch) activity.findViewById(R.id.vibrateSwitch)).setChecked(false);
        ((Switch) activity.findViewById(R.id.vibrateSwitch)).setChecked(true);
        // Unchecking and then checking the vibrate switch shows that the last change decides the
        // stored value.
        assertEquals("on", sp.getString("isVibrate", null));

        // Finishing is the only visible effect of the back icon.
        activity.findViewById(R.id.backIcon).performClick();
        assertTrue(activity.isFinishing());
    }
}
