package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: the stand-in ad calls onAdClosed() once it is shown.
 */
public abstract class AdListener {
    /**
     * The real listener also has callbacks for loading, opening and failing, which this stub
     * leaves out.
     */
    public void onAdClosed() {
    }
}
