/*
 * Shows a non-cancelable confirmation dialog for a pending list of wallpapers and acts on the
 * user's choice. The constructor builds the dialog through getDialog, then wires both buttons in
 * init, which needs mContainerView already inflated. show copies the given list into
 * mDownloadListUrl. On confirm, onClick stores the count and sets the new-data flag in
 * SharePrefUtil, then broadcasts that list under a package-scoped action guarded by a
 * package-scoped permission; cancel only clears the flag. Both paths dismiss first and then notify
 * the optional callback.
 */
package com.nordetix.livewp.utils;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.BackgroundDownloadCallback;
import com.nordetix.livewp.bean.WallpaperBean;

import java.util.ArrayList;
import java.util.List;

public class DownloadDialog implements View.OnClickListener {
    private Context mContext;
    private DownloadManager mDownloadManager;
    private Dialog mDialog;
    private View mContainerView = null;
    private BackgroundDownloadCallback mCallback;
    /**
     * Holds a copy of the list from the last show call, so a confirm always broadcasts whatever
     * list was shown most recently.
     */
    private ArrayList<WallpaperBean> mDownloadListUrl = new ArrayList<WallpaperBean>();


    public DownloadDialog(Context context) {
        mDialog = getDialog(context);
        mDialog.setCancelable(false);
        init();
    }

    public Dialog getDialog(Context context) {
        mContext = context;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Inflates and builds only when nothing exists yet. A repeat call reuses the dialog but
        // still replaces mContext, which onClick later uses for the preferences and the broadcast.
        if (mDialog == null || mContainerView == null) {
            mContainerView = LayoutInflater.from(context).inflate(R.layout.download_remind_layout, null, false);
            mDialog = new Dialog(mContext, R.style.dialog);
            mDialog.setContentView(mContainerView);
        }
        return mDialog;
    }

    public void addCallback(BackgroundDownloadCallback callback) {
        mCallback = callback;
    }

    private void init() {
        mContainerView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mContainerView.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public void show(List<WallpaperBean> list) {
        // Clearing before addAll keeps entries from an earlier show out of the next broadcast; a
        // null list throws at addAll.
        mDownloadListUrl.clear();
        mDownloadListUrl.addAll(list);
        // Calling show while the dialog is already visible refreshes the list without showing the
        // dialog a second time.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                if (mCallback != null) {
                    mCallback.onCancle();
                }
                SharePrefUtil.setNewDataReq(mContext, false);
                break;
            case R.id.tv_ok:
                dismiss();
                if (mCallback != null) {
                    mCallback.onBackgroundDownload();
                }
                SharePrefUtil.setDownloadCount(mContext, mDownloadListUrl.size());
                SharePrefUtil.setNewDataReq(mContext, true);
                // Only receivers holding the package-prefixed permission get this broadcast; the
                // wallpapers travel as the "list" extra, and the count saved just above matches
                // its size.
                mContext.sendBroadcast(new Intent(mContext.getPackageName() + "_download_list").putExtra("list", mDownloadListUrl),
                        mContext.getPackageName() + ".permission.DOWNLOAD_LIST");
                break;
        }
    }
}
