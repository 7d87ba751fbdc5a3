/*
 * Stand-in for the maker's native-ad listener (com.nordetix.ad.inf): the ad service is not rebuilt
 * here.
 */
package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

public interface OnNativeAdStateChangeListener extends OnAdStateChangeListener {
    void onAdLoaded(NativeAd ad);
}
