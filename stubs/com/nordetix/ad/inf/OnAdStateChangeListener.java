/*
 * Stand-in for the maker's ad listener (com.nordetix.ad.inf): the ad service is not rebuilt here.
 */
package com.nordetix.ad.inf;

public interface OnAdStateChangeListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdLoadFailed(int reason);

    void onAdCannotShow(int reason);

    void onAdClicked();

    void onAdClosed();
}
