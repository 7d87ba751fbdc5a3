/*
 * Writes info and error lines under the one tag "livewp", and only while LoggerConfig.ON is true;
 * otherwise each call does nothing.
 */
package com.nordetix.livewp.utils;

import android.util.Log;

import com.nordetix.livewp.utils.op.LoggerConfig;

public class LogUtil {
    private static final String TAG = "livewp";

    public static void i(String msg) {
        if (LoggerConfig.ON) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (LoggerConfig.ON) {
            Log.e(TAG, msg);
        }
    }
}
