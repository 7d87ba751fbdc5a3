/*
 * Shows a full-width, centered modal dialog with a progress bar scaled 0 to 100 and a matching
 * "n/100" label. The caller registers a DismissCallback with addCallback, shows the dialog, then
 * sets progress through initDownload (from a stored position) or updateProgress. Both methods use
 * views looked up in onCreate, which runs on first show, so call them only after that. A tap on
 * the close icon and a back-press cancel both reach the callback's onClose.
 */
package com.nordetix.livewp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordetix.livewp.MyApplication;
import com.nordetix.livewp.R;
import com.nordetix.livewp.bean.DismissCallback;
import com.nordetix.livewp.utils.SharePrefUtil;

public class DownloadDialog extends Dialog implements View.OnClickListener
{
    private ProgressBar mProgressbar;
    private TextView mTvShowProgress;
    private DismissCallback mDismissCallback;
    public DownloadDialog(Context context)
    {
        super(context, R.style.Theme_Dialog_Custom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_layout);
        // Copies the theme's window attributes first so that only width, height and gravity
        // change.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        findViewById(R.id.iv_close).setOnClickListener(this);
        mProgressbar = (ProgressBar) findViewById(R.id.pb_loading);
        mTvShowProgress = (TextView) findViewById(R.id.tv_show_progress);
        // Outside taps are ignored, but a back press still cancels and reaches the cancel listener
        // below.
        this.setCanceledOnTouchOutside(false);
        mProgressbar.setMax(100);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mDismissCallback!=null){
                    mDismissCallback.onClose();
                }
            }
        });
    }

    public void addCallback(DismissCallback callback)
    {
        mDismissCallback = callback;
    }

    public void updateProgress(int progress)
    {
        // ProgressBar clamps to 0..100, but the label shows the raw value, so 150 fills the bar
        // and reads "150/100".
        mProgressbar.setProgress(progress);
        mProgressbar.postInvalidate();
        mTvShowProgress.setText(progress + "/100");
    }

    public void initDownload(String name)
    {
        long position = SharePrefUtil.getDownloadPosition(MyApplication.getApplication().getApplicationContext(), name);
        // The stored long passes through its decimal text; a value outside int range makes
        // parseInt throw NumberFormatException.
        mProgressbar.setProgress(Integer.parseInt(""+position));
        // Reads back from the bar, so the label shows the clamped value.
        mTvShowProgress.setText(mProgressbar.getProgress() + "/100");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_close:
                // The close tap only notifies; dismissing is up to the callback.
                if (mDismissCallback != null)
                {
                    mDismissCallback.onClose();
                }
                break;
        }
    }
}
