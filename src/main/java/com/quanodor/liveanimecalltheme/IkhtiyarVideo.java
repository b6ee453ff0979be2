/*
 * Video selection screen that offers five bundled raw videos in a grid, plus a button that picks a
 * video from the device's media store. Either route stores the chosen location in the static
 * selectedVideoPath and starts LawnItisal. A grid tap first shows an interstitial ad when one is
 * loaded and acts only after it closes. onActivityResult handles both the gallery pick and the
 * result of the overlay-permission request. The static isActive is true from onCreate until the
 * back button is pressed.
 */
package com.quanodor.liveanimecalltheme;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanodor.liveanimecalltheme.adapters.ThumbnailAdapter;
import com.quanodor.liveanimecalltheme.helpers.NamedValue;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class IkhtiyarVideo extends AppCompatActivity {

    GridView videoGrid;
    ThumbnailAdapter videoAdapter;

    private InterstitialAd interstitialAd;

    /**
     * Request codes only need to differ from each other so onActivityResult can tell which request
     * a result belongs to.
     */
    private int overlayRequestCode = 26;

    private int pickVideoRequestCode = 13;

    int permissionState = 1;

    ArrayList<NamedValue> videos = new ArrayList<>();

    /**
     * Static, so it holds the last choice beyond this instance: either a media-store file path or
     * an android.resource URI.
     */
    public static String selectedVideoPath;
    public static boolean isActive = false;

    ImageView backIcon, chooseButton;

    /**
     * Looks up the DATA column for the picked content URI and returns the first row's value, or
     * null when the query gives no cursor. managedQuery leaves the cursor's lifecycle to the
     * activity.
     */
    public String getVideoPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.pickVideoRequestCode) {
                selectedVideoPath = getVideoPath(data.getData());
                // A null path means the media store had no file path for the pick, so the user
                // gets a toast instead.
                if (selectedVideoPath != null) {
                    startActivity(new Intent(this, LawnItisal.class));
                } else {
                    Toast.makeText(this, "Video Not Supported !", Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == this.overlayRequestCode) {
                // On Android M and later, if overlay permission is still not granted,
                // finishAffinity closes this activity and those below it in the task. Before M, no
                // check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    finishAffinity();
                }
                permissionState = 1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // isActive is cleared before the activity finishes on a back press.
        isActive = false;
        super.onBackPressed();
        finish();
    }

    public void onClickBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_select_activity);

        this.isActive = true;
        backIcon = (ImageView) findViewById(R.id.backIcon);
        chooseButton = (ImageView) findViewById(R.id.Choose);
        videoGrid = (GridView) findViewById(R.id.callScreenGrid);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        new ViewLayoutHelper(this).sizeRelativeLayout(backIcon, 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);

        // Sizes are scaled from a 1080x1920 layout. On a 720x1280 screen: width (800*720)/1080 =
        // 533, height (130*1280)/1920 = 86 and margin (30*1280)/1920 = 20, with integer division
        // truncating.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int margin = (30 * height) / 1920;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((800 * width) / 1080, (130 * height) / 1920);
        params.setMargins(margin, margin, margin, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        chooseButton.setLayoutParams(params);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseVideoIntent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                chooseVideoIntent.setType("video/*");
                startActivityForResult(chooseVideoIntent, pickVideoRequestCode);
            }
        });

        // Cleared first so the list holds exactly the five bundled entries; the grid shows them in
        // this order.
        videos.clear();
        videos.add(new NamedValue("", R.raw.vid1));
        videos.add(new NamedValue("", R.raw.vid2));
        videos.add(new NamedValue("", R.raw.vid3));
        videos.add(new NamedValue("", R.raw.vid4));
        videos.add(new NamedValue("", R.raw.vid5));

        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The listener is set before show() and replaced on every tap, so the video from
                // this tap's position is opened when the ad closes.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        interstitialAd.loadAd(new AdRequest.Builder().build());

                        selectedVideoPath = "android.resource://" + getPackageName() + "/" + videos.get(position).getValue();
                        startActivity(new Intent(IkhtiyarVideo.this, LawnItisal.class));
                    }
                });

                if(interstitialAd.isLoaded())
                    interstitialAd.show();
                else
                {

                    selectedVideoPath = "android.resource://" + getPackageName() + "/" + videos.get(position).getValue();
                    startActivity(new Intent(IkhtiyarVideo.this, LawnItisal.class));
                }
            }
        });

        new LoadVideosTask().execute();
    }

    @Override
    protected void onResume() {
        // The adapter exists only after LoadVideosTask has finished, hence the null check.
        if (videoAdapter != null)
            videoAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * The background step does no work, because videos is filled in onCreate. The task only builds
     * the adapter on the UI thread in onPostExecute.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        protected Void loadVideos(Void... params) {
            return null;
        }

        protected void showVideos(Void result) {
            super.onPostExecute(result);

            videoAdapter = new ThumbnailAdapter(IkhtiyarVideo.this, videos);
            videoGrid.setAdapter(videoAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadVideos(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showVideos(result);
        }
    }
}
