package com.quanodor.liveanimecalltheme;

import android.os.AsyncTask;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanodor.liveanimecalltheme.adapters.CallScreenAdapter;
import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.helpers.AppInfoHelper;
import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class IkhtiyarButtonStyle extends AppCompatActivity {

    GridView gridView;
    CallScreenAdapter gridAdapter;

    private InterstitialAd interstitialAd;

    /**
     * The two lists are paired by index: grid item i takes the i-th entry of both. The background
     * task replaces both lists.
     */
    ArrayList<String> answerImages = new ArrayList<>();
    ArrayList<String> rejectImages = new ArrayList<>();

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

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.colorcall_led_activity_select_call_button);

        gridView = (GridView) findViewById(R.id.callScreenGrid);

        // The ad starts loading as the screen opens, so it may be ready by the first tap.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());


        ImageView backIcon = (ImageView) findViewById(R.id.backIcon);
        new ViewLayoutHelper(this).sizeRelativeLayout(backIcon, 90, 90, 0, 0, 0, 30, RelativeLayout.CENTER_VERTICAL);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // When an ad is shown, the listener saves the choice only on close. It captures
                // this tap's final position, and each shown ad gets a new listener.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Starts loading another ad, so a later tap can show one too.
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            new PreferencesHelper(IkhtiyarButtonStyle.this).saveString(CallKeys.answerKey,"file:///android_asset/answer_image/" + answerImages.get(position));
                            new PreferencesHelper(IkhtiyarButtonStyle.this).saveString(CallKeys.rejectKey,"file:///android_asset/reject_image/" + rejectImages.get(position));
                            // Tells the grid its data changed so it redraws its items after the
                            // new choice is saved.
                            gridAdapter.notifyDataSetChanged();
                        }
                    });
                }
                else
                {
                    // No ad ready: the same two values are saved straight away.
                    new PreferencesHelper(IkhtiyarButtonStyle.this).saveString(CallKeys.answerKey,"file:///android_asset/answer_image/" + answerImages.get(position));
                    new PreferencesHelper(IkhtiyarButtonStyle.this).saveString(CallKeys.rejectKey,"file:///android_asset/reject_image/" + rejectImages.get(position));
                    gridAdapter.notifyDataSetChanged();
                }

            }
        });

        new ImageLoadTask().execute();
    }


    /**
     * AsyncTask order: onPreExecute on the UI thread, then doInBackground calls loadImages on a
     * worker thread, then onPostExecute calls showImages back on the UI thread.
     */
    class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        protected Void loadImages(Void... params) {

            // Listing the assets on the worker thread keeps the UI responsive; both fields are set
            // before onPostExecute builds the adapter.
            answerImages = new AppInfoHelper(IkhtiyarButtonStyle.this).listAssets("answer_image");
            rejectImages = new AppInfoHelper(IkhtiyarButtonStyle.this).listAssets("reject_image");

            return null;
        }

        protected void showImages(Void result) {
            // Calls AsyncTask's base onPostExecute, since showImages runs from within the
            // overridden onPostExecute.
            super.onPostExecute(result);

            // The adapter is created only here, so a grid tap can only happen after both lists are
            // loaded.
            gridAdapter = new CallScreenAdapter(IkhtiyarButtonStyle.this, answerImages, rejectImages);
            gridView.setAdapter(gridAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // removeAll on the list itself empties it on the UI thread before the background load
            // replaces it.
            answerImages.removeAll(answerImages);
            rejectImages.removeAll(rejectImages);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showImages(result);
        }
    }
}
