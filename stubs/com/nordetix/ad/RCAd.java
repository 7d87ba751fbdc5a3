/*
 * Stand-in for the maker's full-screen ad (com.nordetix.ad.RCAd): the ad service is not rebuilt
 * here. No ad is ever available: loading reports a failure and show() shows nothing.
 */
package com.nordetix.ad;

import android.app.Activity;
import android.util.Log;

import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;

public class RCAd {
    /** The reason given for every load: nothing to fill the slot with. */
    public static final int NO_FILL = 3;

    private final String placement;
    private final OnAdStateChangeListener listener;

    private RCAd(String placement, OnAdStateChangeListener listener) {
        this.placement = placement;
        this.listener = listener;
    }

    public static RCAd buildFullScreenAd(Activity activity, String placement, String facebookKey,
                                         String admobKey, boolean preferAdmob, boolean showOnLoad,
                                         OnAdStateChangeListener listener, Activity host,
                                         OnNativeAdStateChangeListener nativeListener) {
        return new RCAd(placement, listener);
    }

    public void loadAd() {
        Log.i("RCAd", "no ad for " + placement);
        if (listener != null) {
            listener.onAdLoadFailed(NO_FILL);
        }
    }

    public void show() {
        if (listener != null) {
            listener.onAdCannotShow(NO_FILL);
        }
    }
}
