/*
 * Holds a shared instance that manages a coin balance and a one-time share reward, both kept in
 * the "sharesp" preferences file. initCredits sets the context, listener and share URL and reads
 * the share and first-login flags. buildInstance sets the context and the preferences handle that
 * the point methods read. getCounts records that sharing happened, reports a coin event to the
 * listener and opens the system share chooser.
 */
package com.nordetix.livewp.coins;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ShareAndDownLoad {

	private static ShareAndDownLoad instance;
	private SharedPreferences sp;
	private Context myContext;
	private GetCoinsListener mListener;
	private boolean hasShared;
	private boolean firstLogin;
	private AlertDialog.Builder builder;
	private String shareUrl;

	/**
	 * Each call reports onCoinsGeted(0, 4) and opens the share chooser. The first call also stores
	 * hasShared in the file, and the in-memory flag picks that up on the next initCredits.
	 */
	public void getCounts() {
		if (hasShared) {
			mListener.onCoinsGeted(0, 4);
		} else {
			SharedPreferences sp = myContext.getSharedPreferences("sharesp",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("hasShared", true);
			
			editor.commit();
			if (shareCounts == 0)
				shareCounts++;
				// Only the increment is governed by the if, so the listener call runs in every
				// case of this branch.
				mListener.onCoinsGeted(0, 4);
		}
		shareText("I am using Super Cool live wallpaper HD, the free, ultra-cool wallpaper.Try now!" + shareUrl);}
		
	public void addFirst() {
		// On first login the balance is set to 50, replacing any stored value. The flag is cleared
		// in memory and in the file together.
		if (firstLogin) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("currentPoints", 50);
			editor.putBoolean("firstLogin", firstLogin = false);
			editor.commit();
		}
	}

	public void getCountsOnlyFirst() {
		if (hasShared) {
			mListener.onCoinsGeted(0, 4);
		} else {
			SharedPreferences sp = myContext.getSharedPreferences("sharesp",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("hasShared", true);
			editor.commit();
			if (shareCounts == 0)
				shareCounts++;
				mListener.onCoinsGeted(0, 4);
		}
	}

	private int shareCounts = 0;

	private void init(Context context, GetCoinsListener listener,String url) {
		myContext = context;
		mListener = listener;
		shareUrl = url;
		
		// This local handle shadows the field, so this overload leaves sp unset. earnPoints,
		// reducePoints, getCurrentPoints and addFirst therefore need buildInstance to have run
		// first.
		SharedPreferences sp = context.getSharedPreferences("sharesp",
				Context.MODE_PRIVATE);
		hasShared = sp.getBoolean("hasShared", false);
		firstLogin = sp.getBoolean("firstLogin", true);
		
	}

	private void init(Context context) {
		myContext = context;
		sp = myContext.getSharedPreferences("sharesp", Context.MODE_PRIVATE);
		firstLogin = sp.getBoolean("firstLogin", true);
	}

	private void startMoreApplications() {
		
		Intent intent = new Intent(myContext,RCMoreAppActivIty.class);
		myContext.startActivity(intent);
	}

	public int getCreditsConunts() {
		if (!hasShared)
			if (shareCounts == 0)
				return 0;
		return 0;
	}

	private void shareText(String url) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.setType("text/plain");
		myContext.startActivity(Intent.createChooser(shareIntent, "分享到"));
	}

	public static void getCreditsByShare() {
		if (instance != null)
			instance.getCounts();
	}

	public static ShareAndDownLoad initCredits(Context context,
			GetCoinsListener listener,String url) {
		if (instance == null) {
			instance = new ShareAndDownLoad();
		}
		instance.init(context, listener,url);
		return instance;
	}

	public static void DownLoadApp() {
		if (instance == null) {
			instance = new ShareAndDownLoad();
		}
		instance.startMoreApplications();
	}

	public static ShareAndDownLoad buildInstance(Context context) {
		if (instance == null) {
			instance = new ShareAndDownLoad();
		}
		instance.init(context);
		return instance;
	}

	public void earnPoints(int points) {
		int currentPoints =  sp.getInt("currentPoints", 0);
		currentPoints = currentPoints + points;
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("currentPoints",currentPoints);
		editor.commit();
	}

	public void reducePoints(int points) {
		int currentPoints = sp.getInt("currentPoints", 0);
		// The balance never goes negative: with 50 stored, reducing by 20 leaves 30, while
		// reducing by 50 or 60 stores 0.
		if (currentPoints > points) {
			currentPoints = currentPoints - points;
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("currentPoints",currentPoints);
			editor.commit();
		}else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("currentPoints",0);
			editor.commit();
		}
	}

	public int getCurrentPoints() {
		int currentPoints = sp.getInt("currentPoints", 0);
		return currentPoints;
	}

}
