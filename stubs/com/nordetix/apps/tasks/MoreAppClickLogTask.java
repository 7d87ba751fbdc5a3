/*
 * Stand-in for the maker's more-apps click log (com.nordetix.apps.tasks.MoreAppClickLogTask): the
 * maker's click-log server can't be had here, so the click is only written to the log.
 */
package com.nordetix.apps.tasks;

import android.content.Context;
import android.util.Log;

public class MoreAppClickLogTask implements Runnable {
    private final int appId;
    private final int type;

    public MoreAppClickLogTask(Context context, int appId, int type) {
        this.appId = appId;
        this.type = type;
    }

    @Override
    public void run() {
        Log.i("MoreAppClickLogTask", "more-apps click: appId=" + appId + " type=" + type);
    }
}
