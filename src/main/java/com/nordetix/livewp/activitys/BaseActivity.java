package com.nordetix.livewp.activitys;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screens set their layout with setParentContentView before super.onCreate; onCreate then shows it
 * and calls findAllView, init and setListener in that order.
 */
public abstract class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    private int mLayoutId;

    /**
     * Call this before super.onCreate. A layout id still 0 makes setContentView fail.
     */
    protected void setParentContentView(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this, so findAllView has to follow it, and init and setListener
        // have to follow findAllView.
        setContentView(mLayoutId);
        findAllView();
        init();
        setListener();
    }

    protected abstract void findAllView();

    protected abstract void init();

    protected abstract void setListener();
}
