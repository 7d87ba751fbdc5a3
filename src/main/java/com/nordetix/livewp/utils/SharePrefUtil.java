/*
 * Stores app state in the private "WALLPAPER" SharedPreferences file through typed get/set
 * wrappers, which the named accessors build on. Writes use apply, so they show in memory at once
 * and reach disk asynchronously. Several accessors append a name or id to a prefix, e.g.
 * setDownloadRetryCount(ctx, 7, 2) writes 2 under "retry_download_handle_7", giving one entry per
 * item. Missing keys read as 0 or the DefualValue defaults, and isAndroidAppExpired tests the
 * stored request time against a twelve-hour window.
 */
package com.nordetix.livewp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefUtil {
    private static final String PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME = "pref_last_req_time";
    /**
     * 1000*60*60*12 = 43,200,000 ms, i.e. twelve hours.
     */
    private static final int ANDROID_APP_EXPIRE_TIME = 1000 * 60 * 60 * 12;
    public static final String DOWNLOAD_WALLPAPER = "download_wallpaper";
    public static final String DOWNLOAD_COUNT = "download_count";
    public static final String NEW_DATA_REQ = "new_data_req";
    public static final String RETRY_DOWNLOAD_HANDLE = "retry_download_handle";
    public static final String CLICK_NEW_DATA_STATUS = "click_data_status";
    /**
     * This prefix and DOWNLOAD_SAVE_POSITION already end in "_" and are joined directly, while the
     * accessors add "_" after the other prefixes.
     */
    public static final String RECOMMAND_RETRY_COUNT = "recommand_retry_";
    private static final String INNER_REMIND_NOTIFY = "inner_remind_notify";
    private static final String DOWNLOAD_SAVE_POSITION = "download_save_position_";
    public static final String RECOMMAND_NEW_DATA = "rc_new_data";
    public static final String MAIN_RETRY_COUNT = "main_retry_count";
    public static final String SHOW_WALLPAPER_COUNT = "show_wallpaper_count";
    public static final String SET_WALLPAPER_COUNT = "set_wallpaper_count";
    public static final String DAY_OF_MONTH = "day_of_month";

    /**
     * Every accessor uses this one file, so all keys share a single namespace and must not
     * collide.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("WALLPAPER",
                Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String str) {
        SharedPreferences sp = getPref(context);
        sp.edit().putString(key, str).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key returns "" rather than null.
        return getPref(context).getString(key, DefualValue.STRINGDEFAUL);

    }

    public static void setInt(Context context, String key, int i) {
        SharedPreferences sp = getPref(context);
        sp.edit().putInt(key, i).apply();
    }

    public static int getInt(Context context, String key) {
        return getPref(context).getInt(key, 0);

    }

    public static int getScoreInt(Context context, String key) {
        // A missing key reads as 50 here but as 0 through getInt, so the same key can give
        // different values depending on which getter reads it.
        return getPref(context).getInt(key, DefualValue.SCOREDEFAUL);

    }

    public static void setLong(Context context, String key, long i) {
        SharedPreferences sp = getPref(context);
        sp.edit().putLong(key, i).apply();
    }

    public static long getLong(Context context, String key) {
        return getPref(context).getLong(key, 0);

    }

    public static void setBoolean(Context context, String key, boolean i) {
        SharedPreferences sp = getPref(context);
        sp.edit().putBoolean(key, i).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPref(context).getBoolean(key, DefualValue.BOOLEANDEFAUL);

    }

    public static boolean getBoolean_defaultrue(Context context, String key) {
        // Same as getBoolean, except that a missing key reads as true.
        return getPref(context).getBoolean(key, DefualValue.BOOLEANDEFAUL_TRUE);

    }

    /*******************下载时的壁纸文件的下载进度********************************/
    public static void setDownloadPosition(Context context, long position, String name) {
        SharedPreferences sharedPreferences = getPref(context);
        sharedPreferences.edit().putLong(DOWNLOAD_SAVE_POSITION + name, position).apply();
    }

    public static long getDownloadPosition(Context context, String wallpaperName) {
        SharedPreferences sharedPreferences = getPref(context);
        // Returns 0 both when nothing was saved and when the saved position was 0.
        return sharedPreferences.getLong(DOWNLOAD_SAVE_POSITION + wallpaperName, 0l);
    }

    public static final class DefualValue {
        public static final int SCOREDEFAUL = 50;
        public static final int INTDEFAUL = 0;
        public static final String STRINGDEFAUL = "";
        public static final boolean BOOLEANDEFAUL = false;
        public static final boolean BOOLEANDEFAUL_TRUE = true;
    }

    public static final class Key {
        public static final String WHICHWP = "whichWp";
        public static final String ISSHOWTOUCH = "isshowtouch";
        public static final String IS_DOWNLOAD = "is_download";

    }

    /**
     * 刷新安卓请求时间
     */
    public static void refreshAndroidAppLastRequestTime(Context context) {
        SharedPreferences pref = getPref(context);
        pref.edit().putLong(PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * 获取安卓请求时间
     */
    private static long getAndroidAppLastRequestTime(Context context) {
        SharedPreferences pref = getPref(context);
        return pref.getLong(PREF_KEY_ANDROID_APP_LAST_REQUEST_TIME, 0);
    }

    /**
     * 安卓应用是不是已经过期了
     *
     * @return true为过期需要重新请求，false为仍然可用
     */
    public static boolean isAndroidAppExpired(Context context) {
        // With no refresh ever stored, the last time is 0, so the result is true. A refresh 13
        // hours ago also gives true, while 11 hours ago or exactly 12 hours gives false; a clock
        // set back below the stored time gives false.
        return System.currentTimeMillis() - getAndroidAppLastRequestTime(context) > ANDROID_APP_EXPIRE_TIME;
    }

    public static boolean getDownloadState(Context context, String name) {
        // The key is "click_data_status_" plus the name, and unknown names read as false.
        return getBoolean(context, CLICK_NEW_DATA_STATUS + "_" + name);
    }

    public static void setDownloadState(Context context, String name, boolean status) {
        setBoolean(context, CLICK_NEW_DATA_STATUS + "_" + name, status);
    }

    public static void setRemind(Context context, int status) {
        setInt(context, INNER_REMIND_NOTIFY, status);
    }

    public static int getRemind(Context context) {
        return getInt(context, INNER_REMIND_NOTIFY);
    }

    public static void setDownloadCount(Context context, int i) {
        setInt(context, DOWNLOAD_COUNT, i);
    }

    public static int getDownloadCount(Context context) {
        return getInt(context, DOWNLOAD_COUNT);
    }

    public static void setDownloadWallpaper(Context context, long key, int value) {
        // The key is a long, e.g. 42 becomes "download_wallpaper_42".
        setInt(context, DOWNLOAD_WALLPAPER + "_" + key, value);
    }

    public static int getDownloadWallpaper(Context context, long key) {
        return getInt(context, DOWNLOAD_WALLPAPER + "_" + key);
    }

    public static void setRetryCount(Context context, int i) {
        setInt(context, MAIN_RETRY_COUNT, i);
    }

    public static void setRecommandRetryCount(Context context, int id, int value) {
        // No "_" is added because the prefix already ends in one: id 5 gives "recommand_retry_5".
        setInt(context, RECOMMAND_RETRY_COUNT + id, value);
    }

    public static int getRetryCount(Context context) {
        return getInt(context, MAIN_RETRY_COUNT);
    }

    public static int getRecommandRetryCount(Context context, int appId) {
        return getInt(context, RECOMMAND_RETRY_COUNT + appId);
    }

    public static boolean isNewDataReq(Context context) {
        return getBoolean(context, NEW_DATA_REQ);
    }

    public static void setNewDataReq(Context context, boolean status) {
        // DownloadDialog sets this to true on confirm and false on cancel; if never set, it reads
        // false.
        setBoolean(context, NEW_DATA_REQ, status);
    }

    public static void setDownloadRetryCount(Context context, int task_id, int value) {
        setInt(context, RETRY_DOWNLOAD_HANDLE + "_" + task_id, value);
    }

    public static int getDownloadRetryCount(Context context, int task_id) {
        return getInt(context, RETRY_DOWNLOAD_HANDLE + "_" + task_id);
    }

    public static void setShowWallpaperCount(Context context, int value) {
        setInt(context, SHOW_WALLPAPER_COUNT, value);
    }

    public static int getShowWallpaperCount(Context context) {
        return getInt(context, SHOW_WALLPAPER_COUNT);
    }

    public static void setSettingWallpaperCount(Context context, int value) {
        setInt(context, SET_WALLPAPER_COUNT, value);
    }

    public static int getSettingWallpaperCount(Context context) {
        return getInt(context,SET_WALLPAPER_COUNT);
    }


    public static void setDayOfMonth(Context context, int value) {
        // Stores only the number it is given, and reads back 0 when never set.
        setInt(context, DAY_OF_MONTH, value);
    }

    public static int getDayOfMonth(Context context) {
        return getInt(context,DAY_OF_MONTH);
    }
}
