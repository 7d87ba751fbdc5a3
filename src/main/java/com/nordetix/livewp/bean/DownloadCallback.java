/*
 * Reports a download's start, progress, success, or failure with status code and message.
 */
package com.nordetix.livewp.bean;

public interface DownloadCallback {
	public void onLoading(long totalSize, long persent);
	public void onSuccess();
	public void onFailure(Throwable error, int statusCode, String msg);
	public void onStart();
}
