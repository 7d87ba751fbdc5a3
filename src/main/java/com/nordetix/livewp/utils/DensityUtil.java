/*
 * Converts dp to pixels and reads the screen size from the resources' display metrics.
 */
package com.nordetix.livewp.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 7 dp at density
        // 2.75 gives 19.25 + 0.5 = 19.75, which becomes 19, and 3 dp at 1.5 gives 4.5 + 0.5 = 5.0,
        // which becomes 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getWindowHeigth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
