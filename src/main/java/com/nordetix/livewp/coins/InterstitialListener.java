package com.nordetix.livewp.coins;

/**
 * Callbacks for an interstitial ad, from the load result through showing, the landing-page click
 * and closing. Each method is described below.
 */
public abstract interface InterstitialListener {

	/**
	 * This method will be called when the ad is ready to be shown.
	 */
	public abstract void onInterstitialReadyToShow();

	/**
	 * This method will be called when the ad failed to load.
	 */
	public abstract void onInterstitialFailedToLoadAd();

	/**
	 * This method will be called when the interstitial is clicked.
	 */
	public abstract void onInterstitialWillOpenLandingPage();

	/**
	 * This method will be called when the interstitial is opened on the screen.
	 */
	public abstract void onInterstitialWillShow();

	/**
	 * This method will be called when the interstitial is closed.
	 */
	public abstract void onInterstitialWillClose();

}
