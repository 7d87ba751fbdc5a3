/*
 * Stand-in for the maker's interstitial ads (com.nordetix.adnew.newAd.RcAdNew): the ad service is
 * not rebuilt here, so no interstitial is ever shown.
 */
package com.nordetix.adnew.newAd;

import android.content.Context;
import android.util.Log;

public class RcAdNew {
    private static RcAdNew instance;

    public static synchronized RcAdNew getInstance(Context context) {
        if (instance == null) {
            instance = new RcAdNew();
        }
        return instance;
    }

    public void initBackInterstitial(int slot) {
        Log.i("RcAdNew", "no interstitial for slot " + slot);
    }
}
