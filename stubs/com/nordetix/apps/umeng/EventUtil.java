/*
 * Replacement for the maker's more-apps analytics (com.nordetix.apps.umeng.EventUtil), which no
 * registry serves: sends its event through Umeng's MobclickAgent. Written from its callers.
 */
package com.nordetix.apps.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtil {
    public static class MoreApps {
        public static void popup(Context context, String appName) {
            MobclickAgent.onEvent(context, "MoreApps", "popup_" + appName);
        }
    }
}
