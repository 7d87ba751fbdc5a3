/*
 * Keeps one process-wide RcAd that shows two reward dialogs: one announces coins from a
 * full-screen ad together with the current score, the other offers more coins. Each is dismissed
 * by a tap that calls the listener's onDialogClicked. The instance must be created through a
 * getInstance overload before the static getCoins or getMoreCoins are used, since both do nothing
 * while it is null. The activity sits in a static field that the dialogs and one getInstance
 * overload overwrite, and the displayed points are read from ShareAndDownLoad.
 */
package com.nordetix.livewp.coins;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordetix.livewp.R;
import com.nordetix.livewp.utils.EventUtil;

public class RcAd {

	private static RcAd instance;
	private static String tag = "smaato";
	private boolean isMyBackAd;
	public static Activity mActivity;
	public static long madSpaceId = 0;
	private LayoutInflater layoutInflater;
	private boolean isUnlockClick;
	private GetCoinsListener mListener;
	private boolean isNoAd = false;

	/**
	 * get the instance of RcAd
	 * 
	 * @param activity
	 * @param adSpaceId
	 * @return
	 */
	public static RcAd getInstance(Activity activity, long adSpaceId) {
		// When an instance already exists, both the activity and the adSpaceId passed here are
		// ignored. The single-argument overload instead refreshes mActivity.
		if (instance == null){
			instance = new RcAd(activity, adSpaceId);
		}
		return instance;
	}

	public static boolean isInstanceNull() {
		if (instance == null) {
			return true;
		}
		return false;
	}

	public static RcAd getInstance(Activity activity) {
		if (instance == null) {
			instance = new RcAd(activity);
		} else {
			mActivity = activity;
		}
		return instance;
	}

	private RcAd(Activity activity, long adSpaceId) {
		madSpaceId = adSpaceId;
		mActivity = activity;
	}

	private RcAd(Activity activity) {
		mActivity = activity;
	}

	@SuppressWarnings("deprecation")
	private void showGetCoinsDialog(final Activity activity,
			final GetCoinsListener listener,final boolean isDownload,final int index,
			final String url,final String assertName) {
		mListener = listener;
		mActivity = activity;
		isUnlockClick = true;
		setBackAd(false);
		final Dialog mDialog = new Dialog(activity, R.style.GetCoinsDialog);
		// The if governs only the inflater assignment, and every following statement runs on each
		// call. The inflater is created once and reused across calls.
		if (layoutInflater == null)
			layoutInflater = LayoutInflater.from(activity.getApplicationContext());
			Log.e("break", "showGetCoinsDialog");
			setBackAd(false);
			View vDialog = layoutInflater
					.inflate(R.layout.dialog_fullscreen, null);
			((TextView) vDialog.findViewById(R.id.tv_ad_coins)).setText("  +25");
			// buildInstance also reinitializes the shared ShareAndDownLoad with this activity
			// before the stored point total is read for display.
			int score = ShareAndDownLoad.buildInstance(activity).getCurrentPoints();
			TextView dialog_coins = (TextView) vDialog.findViewById(R.id.tv_dialog_coins);
			dialog_coins.setText(""+score);
			vDialog.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This reads the mListener field rather than the captured listener, so the
					// listener set by the most recent dialog receives this tap.
					mListener.onDialogClicked();
					
					mDialog.dismiss();
					// The analytics event depends on the reward source: non-download rewards send
					// the asset name, and download rewards send the index.
					if(!isDownload){
						EventUtil.Inside.getCoinsByFullscreenAd(activity, assertName);
					}else{
						EventUtil.NEW.getCoinsByFullscreenAd(activity, index);
					}
				}
			});
			if (vDialog != null) {
				// The dialog is shown before its content view is set, and both dialogs keep this
				// order.
				mDialog.show();
				mDialog.setContentView(vDialog);
			}
	}

	@SuppressWarnings("deprecation")
	private void showGetMoreDialog(final Activity activity,
			final GetCoinsListener listener) {
		setBackAd(false);
		mListener = listener;
		mActivity = activity;
		isUnlockClick = false;
		final Dialog mDialog = new Dialog(activity, R.style.GetCoinsDialog);
		
		if (layoutInflater == null)
			layoutInflater = LayoutInflater.from(activity.getApplicationContext());
			View vDialog = layoutInflater
					.inflate(R.layout.dialog_get_more_coins, null);
			((TextView) vDialog.findViewById(R.id.tv_video_coins)).setText("+50");
			((TextView) vDialog.findViewById(R.id.tv_ad_coins)).setText("  +25");
			vDialog.findViewById(R.id.tv_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							listener.onDialogClicked();
						}
					});
			mDialog.show();

			mDialog.setContentView(vDialog);
		
	}

	public static void getCoins(Activity activity, GetCoinsListener listener,
			boolean isDownload,int index,String url,
			String assertName) {
		if (instance != null)
			instance.showGetCoinsDialog(activity, listener,isDownload,index,
					url,assertName);
	}

	public static void getMoreCoins(Activity activity, GetCoinsListener listener) {
		if (instance != null)
			instance.showGetMoreDialog(activity, listener);
	}

	public void removeListener() {
		mListener = null;
	}

	public void setBackAd(boolean isBackAd) {

		this.isMyBackAd = isBackAd;
	}
}
