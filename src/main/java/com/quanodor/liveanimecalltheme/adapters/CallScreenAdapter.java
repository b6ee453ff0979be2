/*
 * Fills a grid of call-screen choices, where each cell pairs an answer button image and a reject
 * button image from the app's asset folders at the same position, laid over a preview of the
 * currently selected video. Cell and preview sizes are scaled from the live display metrics. A
 * selection marker appears on the cell whose answer image path matches the one stored in
 * preferences. Both lists are read by position, so the reject list must hold at least as many
 * names as the answer list.
 */
package com.quanodor.liveanimecalltheme.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quanodor.liveanimecalltheme.R;
import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.helpers.ViewLayoutHelper;
import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.screeenviews.ItisalDesignImageRonde;

import java.util.ArrayList;

public class CallScreenAdapter extends BaseAdapter {
    ArrayList<String> answerImages;
    Context context;
    ArrayList<String> rejectImages;


    public CallScreenAdapter(Context context, ArrayList<String> answerImages, ArrayList<String> rejectImages) {
        this.context = context;
        this.answerImages = answerImages;
        this.rejectImages = rejectImages;

    }

    @Override
    public int getCount() {
        return this.answerImages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public View getView(int position, final View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is never reused, so all the
        // sizing below runs on a new view each time.
        final View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.colorcall_led_call_screen_adapter, parent, false);
        final ItisalDesignImageRonde bg = (ItisalDesignImageRonde) view.findViewById(R.id.bg);
        final ImageView answerButton = (ImageView) view.findViewById(R.id.answerButton);
        final ImageView rejectButton = (ImageView) view.findViewById(R.id.rejectButton);
        final ImageView selected = (ImageView) view.findViewById(R.id.sel_lay);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.screenLayout);
        ImageView centerImageView = (ImageView) view.findViewById(R.id.centerImage);
        new ViewLayoutHelper(this.context).sizeRelativeLayout(centerImageView, 357, 357, 20, 0, 0, 0, RelativeLayout.CENTER_HORIZONTAL);
        new ViewLayoutHelper(this.context).sizeMarginsWeightedLayout(answerButton, 125, 125, 0, 0, 0, 0, Gravity.CENTER);
        new ViewLayoutHelper(this.context).sizeMarginsWeightedLayout(rejectButton, 125, 125, 0, 0, 0, 0, Gravity.CENTER);
        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        // Sizes scale from 1080 by 1920 reference numbers: on a 720 by 1280 display the cell is
        // 360 wide and 1280*650/1920 = 433 high after integer division.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, (screenHeight * 650) / 1920));
        // One LayoutParams object is shared by the preview and the marker, so the marker covers
        // the preview exactly; at 720 by 1280 both are 330 by 415.
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams((screenWidth * 495) / 1080, (screenHeight * 623) / 1920);

        bg.setLayoutParams(relParam);
        selected.setLayoutParams(relParam);
        int pad = (screenWidth * 3) / 1080;
        bg.setPadding(pad, pad, pad, pad);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        PreferencesHelper preferences = new PreferencesHelper(context);
        // With no stored choice the preview falls back to the bundled raw video resource, the same
        // default that ThumbnailAdapter compares against.
        String currentVideoPath = preferences.getString(CallKeys.selectedVideoKey, "android.resource://" + context.getPackageName() + "/" + R.raw.commitandertp);
        String answerImagePath = preferences.getString(CallKeys.answerKey, CallKeys.answerImageUrl);
        String path = "file:///android_asset/answer_image/" + this.answerImages.get(position);
        // The stored value is a full asset URI, so the path is built with the same prefix before
        // comparing; by default the cell holding a_answer.png is marked.
        if (path.equals(answerImagePath)) {
            selected.setVisibility(View.VISIBLE);
        } else {
            selected.setVisibility(View.GONE);
        }
        Glide.with(this.context)
                .load(path)
                .into(answerButton);
        Glide.with(this.context)
                .load("file:///android_asset/reject_image/" + this.rejectImages.get(position))
                .into(rejectButton);

        Glide.with(this.context)
                .load(currentVideoPath)
                .into(bg);

        return view;

    }
}
