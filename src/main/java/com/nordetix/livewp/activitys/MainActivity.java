/*
 * The launcher screen listens for the recommended list's new-data broadcast and adds both
 * fragments on first creation. It starts three background services, registers with the push server
 * and wires the four home buttons to the coin, rate, share and more actions. Coins granted through
 * GetCoinsListener are added as points, and download lists from MainFragment open one reused
 * DownloadDialog. onDestroy undoes the receiver, the dialog and the server registration.
 */
package com.nordetix.livewp.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gcm.RCPushService;
import com.google.android.gcm.ServerUtilities;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.coins.GetCoinsListener;
import com.nordetix.livewp.coins.RcAd;
import com.nordetix.livewp.coins.RcLog;
import com.nordetix.livewp.coins.ShareAndDownLoad;
import com.nordetix.livewp.fragment.MainFragment;
import com.nordetix.livewp.fragment.RecommandListFragment;
import com.nordetix.livewp.utils.DownloadDialog;
import com.nordetix.livewp.utils.EventUtil;
import com.nordetix.livewp.utils.InAppIntentUtil;
import com.nordetix.livewp.utils.SharePrefUtil;
import com.nordetix.livewp.utils.downloadTask.DownLoadService;
import com.nordetix.livewp.wallService.InnerService;
import com.nordetix.livewp.widget.RateAppDialog;

import java.util.List;

/**
 * The launcher screen: the home actions, the wallpaper grid above the recommended apps, and the
 * services the app runs beside them.
 */
public class MainActivity extends FragmentActivity implements MainFragment.ShowDialogListener,
        GetCoinsListener, View.OnClickListener {
    private DownloadDialog mDownloadDialog;

    /** The recommended list reports 2 when it stored new apps and 1 once all of them were seen. */
    private final BroadcastReceiver mNewDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to 1, so a broadcast without it clears the flag; only exactly 2
            // sets it.
            SharePrefUtil.setBoolean(context, SharePrefUtil.RECOMMAND_NEW_DATA,
                    intent.getIntExtra("isNewData", 1) == 2);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The action is the package name plus "_new_data", so only broadcasts built with this
        // app's package name reach the receiver; the matching unregisterReceiver is in onDestroy.
        registerReceiver(mNewDataReceiver, new IntentFilter(getPackageName() + "_new_data"));
        // When the activity is recreated, the fragment manager restores both fragments itself;
        // adding them again would stack duplicates in fl_main and fl_recommand.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main, new MainFragment())
                    .add(R.id.fl_recommand, new RecommandListFragment())
                    .commit();
        }
        startService(new Intent(this, InnerService.class));
        startService(new Intent(this, RCPushService.class));
        startService(new Intent(this, DownLoadService.class));
        ServerUtilities.setRCGcmOperation(new InAppIntentUtil());
        ServerUtilities.register(this);
        RcAd.getInstance(this);
        ShareAndDownLoad.buildInstance(this).addFirst();
        RcLog.uploadInfo(this);
        findViewById(R.id.tv_home_coins).setOnClickListener(this);
        findViewById(R.id.tv_home_rate).setOnClickListener(this);
        findViewById(R.id.tv_home_share).setOnClickListener(this);
        findViewById(R.id.tv_home_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_coins:
                EventUtil.Home.Home_Getmore(this);
                RcAd.getMoreCoins(this, this);
                break;
            case R.id.tv_home_rate:
                EventUtil.Home.Home_Score(this);
                new RateAppDialog().showDialog(this);
                break;
            case R.id.tv_home_share:
                EventUtil.Home.Home_Share(this);
                // The link handed to the share is this app's store page, built from its package
                // name. This screen is passed in twice, since it is both a Context and a
                // GetCoinsListener.
                ShareAndDownLoad.initCredits(this, this, "https://play.google.com/store/apps/details?id=" + getPackageName());
                ShareAndDownLoad.getCreditsByShare();
                break;
            case R.id.tv_home_more:
                ShareAndDownLoad.DownLoadApp();
                break;
        }
    }

    @Override
    public void onCoinsGeted(int credits, int type) {
        // The type argument is not used; every grant, whatever its source, goes through
        // earnPoints.
        ShareAndDownLoad.buildInstance(this).earnPoints(credits);
    }

    /** The get-more-coins dialog would start an ad; no ad service is here, so nothing is granted. */
    @Override
    public void onDialogClicked() {
    }

    @Override
    public void showDialog(List<WallpaperBean> downloadList) {
        // The dialog is created on first use and kept, so later requests show the same dialog with
        // the new list instead of opening another one.
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(this);
        }
        mDownloadDialog.show(downloadList);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so its window does not outlive the activity, and the server hook
        // is released before super.onDestroy runs.
        unregisterReceiver(mNewDataReceiver);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        ServerUtilities.onDestroy(this);
        super.onDestroy();
    }
}
