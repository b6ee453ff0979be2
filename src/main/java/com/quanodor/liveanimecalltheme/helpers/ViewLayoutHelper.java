/*
 * Sizes views by scaling values given for a 1080 by 1920 pixel design to the device's display.
 * Widths and horizontal margins scale by screen width over 1080, and heights and vertical margins
 * scale by screen height over 1920. Each method builds new LinearLayout or RelativeLayout params
 * and replaces the view's existing ones with them.
 */
package com.quanodor.liveanimecalltheme.helpers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewLayoutHelper {

    Context context;

    public ViewLayoutHelper(Context context){
        this.context = context;
    }
    /**
     * Multiplying before dividing keeps precision in integer math: width 457 on a 720 pixel wide
     * screen gives 720*457/1080 = 304, where 457/1080 first would give 0. Weight 1 lets the view
     * share leftover space in its LinearLayout with its other weighted siblings.
     */
    public void sizeWeightedLayout(View v, int height, int width, int gravity){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams  (context.getResources().getDisplayMetrics().widthPixels*width/1080,context.getResources().getDisplayMetrics().heightPixels*height/1920);
        params.gravity = gravity;
        params.weight = 1.0f;
        v.setLayoutParams(params);
    }
    public void sizeMarginsLayout(View v, int height, int width, int top, int bottom, int right, int left, int gravity){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams  (context.getResources().getDisplayMetrics().widthPixels*width/1080,context.getResources().getDisplayMetrics().heightPixels*height/1920);
        // setMargins takes left, top, right, bottom, so the arguments are reordered from this
        // method's top, bottom, right, left parameters.
        params.setMargins(context.getResources().getDisplayMetrics().widthPixels*left/1080,context.getResources().getDisplayMetrics().heightPixels*top/1920,context.getResources().getDisplayMetrics().widthPixels*right/1080,context.getResources().getDisplayMetrics().heightPixels*bottom/1920);
        params.gravity = gravity;
        v.setLayoutParams(params);
    }
    /**
     * Combines the margins of sizeMarginsLayout with the weight of 1 from sizeWeightedLayout.
     */
    public void sizeMarginsWeightedLayout(View v, int height, int width, int top, int bottom, int right, int left,int gravity){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams  (context.getResources().getDisplayMetrics().widthPixels*width/1080,context.getResources().getDisplayMetrics().heightPixels*height/1920);
        params.setMargins(context.getResources().getDisplayMetrics().widthPixels*left/1080,context.getResources().getDisplayMetrics().heightPixels*top/1920,context.getResources().getDisplayMetrics().widthPixels*right/1080,context.getResources().getDisplayMetrics().heightPixels*bottom/1920);
        params.gravity = gravity;
        params.weight = 1.0f;
        v.setLayoutParams(params);
    }
    /**
     * addRule takes one RelativeLayout verb, such as CENTER_IN_PARENT, with no anchor view.
     */
    public void sizeRelativeLayout(View v, int height, int width, int top, int bottom, int right, int left, int relative){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams  (context.getResources().getDisplayMetrics().widthPixels*width/1080,context.getResources().getDisplayMetrics().heightPixels*height/1920);
        params.setMargins(context.getResources().getDisplayMetrics().widthPixels*left/1080,context.getResources().getDisplayMetrics().heightPixels*top/1920,context.getResources().getDisplayMetrics().widthPixels*right/1080,context.getResources().getDisplayMetrics().heightPixels*bottom/1920);
        params.addRule(relative);
        v.setLayoutParams(params);
    }
    /**
     * Builds the same size, margins and gravity as sizeMarginsLayout, without weight.
     */
    public void sizeMarginsGravityLayout(View v, int height, int width, int top, int bottom, int right, int left,int gravity){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams  (context.getResources().getDisplayMetrics().widthPixels*width/1080,context.getResources().getDisplayMetrics().heightPixels*height/1920);
        params.setMargins(context.getResources().getDisplayMetrics().widthPixels*left/1080,context.getResources().getDisplayMetrics().heightPixels*top/1920,context.getResources().getDisplayMetrics().widthPixels*right/1080,context.getResources().getDisplayMetrics().heightPixels*bottom/1920);
        params.gravity = gravity;
        v.setLayoutParams(params);
    }
}
