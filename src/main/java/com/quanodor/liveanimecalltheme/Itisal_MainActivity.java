/*
 * Main screen of the call-theme app. It sets up crash reporting, a full-screen interstitial ad, an
 * optional consent form, the on/off toggle for the call service and, from API 26, a runtime
 * receiver for phone-state and boot broadcasts. Startup runs the consent form first when needed,
 * then runtime permissions, then the storage folder and the overlay permission request. The
 * overlay and permission answers lead on to the notification-listener access dialog, and a refusal
 * at the permission, overlay or notification step ends the task with finishAffinity. The Settings
 * and Block buttons show a loaded interstitial first and record pendingAction so the ad listener
 * opens the matching screen when the ad closes.
 */
package com.quanodor.liveanimecalltheme;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;

import com.quanodor.liveanimecalltheme.helpers.AppInfoHelper;
import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;
import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.screeencallUtils.IstiqbalCall;
import com.consent.form.ConsentForm;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Itisal_MainActivity extends AppCompatActivity {

    ImageView preview_Icon, setting_Icon, selectVideo_Icon, block_Icon, rate_Icon, onOff_Button;
    PreferencesHelper preferences;
    Switch mainSwitch;
    ViewLayoutHelper viewResizer;
    AssetManager assetManager;

    /**
     * Request code sent with the overlay settings intent and matched in onActivityResult.
     */
    private int overlayRequestCode = 26;
    /**
     * Set to 1 by onClickSetting and 2 by onClickBlock just before the ad shows; onAdClosed opens
     * Idadat for 1 and QaimatContacts for any other value, including the initial 0.
     */
    private int pendingAction;
    /**
     * Request code whose RESULT_OK answer makes onActivityResult store the picked video's file
     * path under CallKeys.selectedVideoKey.
     */
    private int pickVideoRequestCode = 13;

    private ConsentForm consentForm;
    private BroadcastReceiver mReceiver;
    private InterstitialAd interstitialAd;
    boolean ready = true;
    /**
     * Becomes true only when the enabled-listener setting contains this package name.
     */
    boolean notificationAccessGranted = false;
    /**
     * initStorage increments this before testing for 2, so from 1 the next call sees 2 and asks
     * for overlay permission, the call after sees 3 and does not; onActivityResult puts it back to
     * 1.
     */
    int launchCount = 1;

    /**
     * Runtime permissions checked together on API 23 and above; only those not yet granted are
     * requested.
     */
    String[] permissionsHavetoAllow = new String[]{

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CAMERA
    };


    /**
     * onRequestPermissionsResult answers only requests made with this code.
     */
    static int permissionRequestCode = 10;
    /**
     * Set by initStorage to a folder on external storage named after the app label with a leading
     * underscore; public and static, and null until initStorage first runs.
     */
    public static String storagePath;

    private Intent buildStoreIntent(String baseUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", baseUri, this.getPackageName())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    private void initStorage() {
        launchCount++;
        storagePath = Environment.getExternalStorageDirectory() + "/_" + new AppInfoHelper(this).getAppLabel();
        File file = new File(storagePath);
        if (!file.exists()) {
            // mkdir creates only the final folder, so the external storage root must already
            // exist.
            file.mkdir();
        }

        System.out.println("24_09_Jc "+ launchCount);
        // Asks for overlay permission only once per launchCount cycle, and only on API 23 and
        // above, where the overlay permission exists.
        if(launchCount == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        }
    }

    /**
     * Collects each entry of permissionsHavetoAllow not yet granted and requests them all in one
     * call; returns true only when none are missing, otherwise false while the system dialog is
     * pending, with the answer arriving in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissionsHavetoAllow) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permissionRequestCode);
        return false;
    }

    private void startAfterPermissions() {
        // API 22 and below grant permissions at install, so storage is set up at once; from API 23
        // it is set up now only if all are already granted, otherwise after
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || checkAndRequestPermissions())
            initStorage();

        ready = true;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network gives false, as does one that is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Queries the DATA column for the content URI and returns the path from the first row, or null
     * when the query gives no cursor; managedQuery leaves the cursor to this activity's lifecycle.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        res = cursor.getString(column_index);
        return res;
    }


    public void openStoreListing() {

        try {
            // Falls back to the web listing only when no installed app handles the market scheme.
            startActivity(buildStoreIntent("market://details"));
        } catch (ActivityNotFoundException e) {
            startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
        }
    }


    void checkNotificationAccess() {
        String notificationListeners = Settings.Secure.getString(getApplicationContext().getContentResolver(), "enabled_notification_listeners");
        // The secure setting lists enabled notification listeners as one string, so a containment
        // check on the package name decides access; a null setting counts as not granted.
        if (notificationListeners == null || !notificationListeners.contains(getApplicationContext().getPackageName())) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            dialog.dismiss();
                            // Request code 4 matches no branch in onActivityResult, so returning
                            // from the settings screen does not recheck access.
                            startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 4);
                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            // Declining closes every activity of this task, not just this screen.
                            finishAffinity();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("This App need to  access phone State to allow click yes ").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).setCancelable(false).show();
        } else {
            notificationAccessGranted = true;
        }

        if (notificationAccessGranted == false) {

        }
    }


    /**
     * On API 23 and above with overlays already allowed, goes straight on to the notification
     * check, which runs only from API 26; otherwise opens this package's overlay settings page and
     * waits for onActivityResult with overlayRequestCode.
     */
    public void requestOverlayPermission() {
        Log.v("App", "Package Name: " + getApplicationContext().getPackageName());
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Settings.canDrawOverlays(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                checkNotificationAccess();

            Log.v("App", "We already have permission for it.");
        } else {
            Log.v("App", "Requesting Permission" + Settings.canDrawOverlays(this));
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, overlayRequestCode);
        }
    }

    /**
     * Marks in the consentpreff file that the form was answered, so isConsentGiven returns true on
     * later launches; apply writes the change asynchronously.
     */
    void saveConsent() {

        SharedPreferences preferences = this.getSharedPreferences(
                "consentpreff", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("isDone", true);
        ed.apply();

    }

    boolean isConsentGiven() {
        SharedPreferences preferences = this.getSharedPreferences(
                "consentpreff", Context.MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);
    }

    @Override
    public void onActivityResult(final int pickedRequest, int resultCode, final Intent data) {
        // The overlay settings screen sets no result, so its answer is handled
        // whatever the code; a picked video is taken only with RESULT_OK.
        if (resultCode == RESULT_OK || pickedRequest == overlayRequestCode) {
            if (pickedRequest == pickVideoRequestCode) {
                // data is read here, so a RESULT_OK answer for this code must carry an Intent.
                new PreferencesHelper(this).saveString(CallKeys.selectedVideoKey, getRealPathFromUri(data.getData()));
            }
            if (pickedRequest == overlayRequestCode) {

                // Closes the task if overlays are still not allowed, else goes on to the notification
                // access check as requestOverlayPermission does. The launchCount reset makes the
                // next initStorage call ask again.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!Settings.canDrawOverlays(this))) {
                    finishAffinity();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    checkNotificationAccess();
                launchCount = 1;
            }
        }
    }

    /**
     * Opens IkhtiyarVideo directly, with no ad.
     */
    public void onClickAddVideo(View view) {
        startActivity(new Intent(getApplicationContext(), IkhtiyarVideo.class));
    }

    /**
     * Leaves opening QaimatContacts to onAdClosed when an ad is shown, otherwise opens it at once.
     */
    public void onClickBlock(View view) {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            pendingAction = 2;
        } else {
            startActivity(new Intent(this, QaimatContacts.class));
        }
    }

    public void onClickPreview(View view) {
        startActivity(new Intent(this, IkhtiyarButtonStyle.class));
    }

    public void onClickRate(View view) {
        openStoreListing();
    }

    /**
     * Same ad-first flow as onClickBlock, with pendingAction 1 so onAdClosed opens Idadat.
     */
    public void onClickSetting(View view) {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            pendingAction = 1;
        } else {
            startActivity(new Intent(this, Idadat.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_main);

        // The ad loads in the background; until it has loaded, the Settings and Block buttons skip
        // it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Requests the next ad straight away so a later tap can show one again.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                if (pendingAction == 1) {
                    startActivity(new Intent(Itisal_MainActivity.this, Idadat.class));
                } else {
                    startActivity(new Intent(Itisal_MainActivity.this, QaimatContacts.class));

                }
            }
        });

        consentForm = new ConsentForm(this);
        // Every branch ends in startAfterPermissions: from the listener once the user answers, or
        // at once when consent was already given, there is no network or the form reports it need
        // not show; isPersonalised is not used.
        if (isConsentGiven() == false && isNetworkAvailable() && ConsentForm.shouldShow(this)) {
            consentForm.show(new ConsentForm.ConsentListener() {
                @Override
                public void onConsentResult(boolean isPersonalised) {
                    saveConsent();
                    startAfterPermissions();
                }
            });
        } else {
            startAfterPermissions();
        }

        preferences = new PreferencesHelper(this);
        mainSwitch = (Switch) findViewById(R.id.mainSwitch);
        viewResizer = new ViewLayoutHelper(this);
        onOff_Button = (ImageView) findViewById(R.id.onoffButton);
        assetManager = this.getAssets();
        selectVideo_Icon = (ImageView) findViewById(R.id.selectVideoIcon);
        preview_Icon = (ImageView) findViewById(R.id.previewIcon);
        setting_Icon = (ImageView) findViewById(R.id.settingIcon);
        block_Icon = (ImageView) findViewById(R.id.blockIcon);
        rate_Icon = (ImageView) findViewById(R.id.rateIcon);

        // The service flag reads as true when never saved, so a fresh install starts switched on;
        // mainSwitch is checked only in that case.
        if (preferences.getBoolean(CallKeys.mainServiceKey, true)) {
            onOff_Button.setImageResource(R.drawable.on);
            mainSwitch.setChecked(true);
        } else {
            onOff_Button.setImageResource(R.drawable.off);
        }

        onOff_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored flag and the icon change here; mainSwitch keeps the state set in
                // onCreate.
                if (preferences.getBoolean(CallKeys.mainServiceKey, true)) {
                    preferences.saveBoolean(CallKeys.mainServiceKey, false);
                    onOff_Button.setImageResource(R.drawable.off);
                } else {
                    preferences.saveBoolean(CallKeys.mainServiceKey, true);
                    onOff_Button.setImageResource(R.drawable.on);
                }
            }
        });


        // From API 26 IstiqbalCall receives these actions through this registration, which lives
        // only as long as this activity; below API 26 nothing in this class registers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter actionFilter = new IntentFilter();
            actionFilter.addAction("android.intent.action.PHONE_STATE");
            actionFilter.addAction("android.intent.action.REBOOT");
            actionFilter.addAction("android.intent.action.BOOT_COMPLETED");
            actionFilter.addAction("android.intent.action.TIME_TICK");
            actionFilter.addAction("android.intent.action.ACTION_BOOT_COMPLETED");
            mReceiver = new IstiqbalCall();
            registerReceiver(mReceiver, actionFilter);
            System.out.println("EFGH From Activty : Receiver register");

        }


    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionRequestCode) {
            return;
        }
        // Only the first result is checked. A denial or an empty
        // result array closes the task. Below API 26 the notification check happens here; from 26
        // it follows the overlay permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initStorage();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                checkNotificationAccess();
        } else {
            finishAffinity();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The call receiver registered in onCreate goes with this screen.
        if (mReceiver != null) unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
