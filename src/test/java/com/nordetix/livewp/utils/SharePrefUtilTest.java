/*
 * Checks the score preference: with nothing stored under "score", getScoreInt falls back to 50
 * while getInt falls back to 0, and once setInt stores 7 getScoreInt returns it; the app name
 * string resource is checked first.
 */
package com.nordetix.livewp.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nordetix.livewp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePrefUtilTest {

    @Test
    public void scoreDefaultsToFiftyUntilStored() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Live Wallpaper", context.getString(R.string.app_name));
        assertEquals(50, SharePrefUtil.getScoreInt(context, "score"));
        assertEquals(0, SharePrefUtil.getInt(context, "score"));
        SharePrefUtil.setInt(context, "score", 7);
        assertEquals(7, SharePrefUtil.getScoreInt(context, "score"));
    }
}
