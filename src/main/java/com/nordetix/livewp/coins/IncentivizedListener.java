/*
 * Callback contract for an incentivized ad's lifecycle: hiding, showing, becoming available, fetch
 * and show failures, clicks, and audio start and finish.
 */
package com.nordetix.livewp.coins;

public abstract interface IncentivizedListener {
	
	public abstract void onHide();

	public abstract void onShow();

	public abstract void onAvailable();

	public abstract void onFailedToFetch();

	public abstract void onFailedToShow();

	public abstract void onClick();

	public abstract void onAudioStarted();

	public abstract void onAudioFinished();

}
