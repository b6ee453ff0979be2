/*
 * Fills a grid of video thumbnails. Each NamedValue's value becomes an android.resource URI in
 * this app's package, and Glide loads a frame of it into a rounded image. The cell whose URI
 * equals the video stored under selectedVideoKey shows a selection overlay; when nothing is
 * stored, the bundled default is used for the comparison. Cell sizes are recomputed from display
 * metrics on each getView, and views are reused through convertView.
 */
package com.quanodor.liveanimecalltheme.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quanodor.liveanimecalltheme.R;
import com.quanodor.liveanimecalltheme.helpers.NamedValue;
import com.quanodor.liveanimecalltheme.helpers.PreferencesHelper;
import com.quanodor.liveanimecalltheme.keys.CallKeys;
import com.quanodor.liveanimecalltheme.screeenviews.ItisalDesignImageRonde;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
    Context context;
    ArrayList<NamedValue> items;
    LayoutInflater inflater = null;

    @SuppressLint({"WrongConstant"})
    public ThumbnailAdapter(Context context, ArrayList<NamedValue> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's own root params are dropped; the
            // LinearLayout params set below size the cell instead.
            convertView = this.inflater.inflate(R.layout.colorcall_led_adapter, null);
        }
        ItisalDesignImageRonde imageV = (ItisalDesignImageRonde) convertView.findViewById(R.id.image);
        ImageView imageSelected = (ImageView) convertView.findViewById(R.id.sel_image);
        RelativeLayout releitem = (RelativeLayout) convertView.findViewById(R.id.releitem);
        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        releitem.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, (screenHeight * 650) / 1920));
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams((screenWidth * 495) / 1080, (screenHeight * 623) / 1920);
        // Centring keeps the image and the overlay, which share these params, in the middle of the
        // wider cell; at width 1080 the cell is 540 wide and the image 495.
        relParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageV.setLayoutParams(relParam);
        imageSelected.setLayoutParams(relParam);
        int pad = (screenWidth * 3) / 1080;
        imageV.setPadding(pad, pad, pad, pad);
        imageV.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A stored selection must be built the same way, from scheme, package and numeric resource
        // id, for the equality check below to match.
        String videoPath = "android.resource://" + context.getPackageName() + "/" + items.get(position).getValue();

        PreferencesHelper preferences = new PreferencesHelper(context);
        String currentVideoPath = preferences.getString(CallKeys.selectedVideoKey, "android.resource://" + context.getPackageName() + "/" + R.raw.commitandertp);

        Uri uri = Uri.parse(videoPath);
        if (videoPath.equals(currentVideoPath)) {
            imageSelected.setVisibility(View.VISIBLE);
        } else {
            imageSelected.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(uri)
                .into(imageV);


        return convertView;
    }
}
