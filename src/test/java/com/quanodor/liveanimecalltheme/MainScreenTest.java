/*
 * Tests the start screen: the consent flag written when online, the runtime permission request and
 * what follows its result, the overlay and notification-access prompts, the on/off switch, and the
 * buttons that open other screens, some only after the looper runs. Preferences are read from the
 * "sp" and "consentpreff" files.
 */
package com.quanodor.liveanimecalltheme;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Order matters: the request is compared element by element with assertArrayEquals.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.CAMERA"};

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Itisal_MainActivity start() {
        return Robolectric.buildActivity(Itisal_MainActivity.class).setup().get();
    }

    private String sp(String key) {
        // String.valueOf over getAll turns a missing key into "null" and a boolean into "true" or
        // "false", so one helper reads any stored type.
        return String.valueOf(app.getSharedPreferences("sp", 0).getAll().get(key));
    }

    @Test
    public void firstOnlineStartStoresConsentAsksPermissionsThenMakesFolderAndAsksOverlay() {
        Itisal_MainActivity activity = start();
        assertTrue(app.getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Request code 10 with every result 0, PackageManager.PERMISSION_GRANTED, leads to the
        // folder being made and then the overlay settings screen for this package, started for a
        // result.
        activity.onRequestPermissionsResult(10, PERMISSIONS, new int[]{0, 0, 0, 0, 0, 0});
        assertTrue(new File(Environment.getExternalStorageDirectory(), "_Call Theme").isDirectory());
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        // The activity stays open while the overlay screen is up.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onApi22TheStartMakesTheFolderAndAsksNoOverlayPermission() {
        // Below 23 there are no runtime permissions or overlay permission prompt, so the folder is
        // made at once and nothing is started for a result.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        Itisal_MainActivity activity = start();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "_Call Theme").isDirectory());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void offlineStartStoresNoConsentAndStillAsksPermissions() {
        // No active network makes the start skip storing consent.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Itisal_MainActivity activity = start();
        assertFalse(app.getSharedPreferences("consentpreff", 0).getBoolean("isDone", false));
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedStartWithOverlayAsksNotificationAccessAndNoClosesTheApp() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        Itisal_MainActivity activity = start();
        // With everything granted no request is made and a dialog shows; its negative button
        // finishes the activity once the looper runs.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionClosesTheApp() {
        Itisal_MainActivity activity = start();
        // -1 is PackageManager.PERMISSION_DENIED; a denial of the first permission is enough to
        // finish.
        activity.onRequestPermissionsResult(10, PERMISSIONS, new int[]{-1, 0, 0, 0, 0, 0});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onOffButtonFlipsTheStoredFlagAndItsImage() {
        Itisal_MainActivity activity = start();
        ImageView button = activity.findViewById(R.id.onoffButton);
        // The switch starts on; each click stores the flipped mainService flag and swaps the
        // drawable to match.
        assertEquals(R.drawable.on, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals("false", sp("mainService"));
        assertEquals(R.drawable.off, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals("true", sp("mainService"));
        assertEquals(R.drawable.on, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    private String nextStarted(Itisal_MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are reported by short class name and implicit ones by their data URI;
        // null when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getShortClassName();
    }

    @Test
    public void buttonsOpenTheirScreensSettingsAndContactsAfterTheAd() {
        Itisal_MainActivity activity = start();
        activity.findViewById(R.id.settingIcon).performClick();
        // The click itself starts nothing; the settings screen opens only after queued work runs,
        // which the test name ties to an ad.
        assertNull(nextStarted(activity));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(".Idadat", nextStarted(activity));

        // blockIcon's screen waits for the looper, while the settingIcon click right after opens
        // Idadat at once; idling then starts QaimatContacts.
        activity.findViewById(R.id.blockIcon).performClick();
        activity.findViewById(R.id.settingIcon).performClick();
        assertEquals(".Idadat", nextStarted(activity));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(".QaimatContacts", nextStarted(activity));

        // Preview, video selection and rating start their screens directly, and rating uses the
        // store's market URI.
        activity.findViewById(R.id.previewIcon).performClick();
        assertEquals(".IkhtiyarButtonStyle", nextStarted(activity));
        activity.findViewById(R.id.selectVideoIcon).performClick();
        assertEquals(".IkhtiyarVideo", nextStarted(activity));
        activity.findViewById(R.id.rateIcon).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(activity));
    }

    @Test
    public void rateFallsBackToTheWebListingWhenNoStoreAppTakesIt() {
        Itisal_MainActivity activity = start();
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only a browser resolves the web listing, and checkActivities(true) makes Robolectric
        // throw for any intent no activity takes, so the market intent fails and the click must
        // fall back to the web URL.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.rateIcon).performClick();
        assertEquals(web, nextStarted(activity));
    }
}
