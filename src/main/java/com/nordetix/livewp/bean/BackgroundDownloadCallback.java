/*
 * Callback with two hooks: a background-download choice and a cancel.
 */
package com.nordetix.livewp.bean;

public interface BackgroundDownloadCallback {
	
	public void onBackgroundDownload();
	public void onCancle();

}
