/*
 * Reports analytics events through MobclickAgent, grouped into nested classes that each fix one
 * event name and build a label per user action. Each group sends through its own private onEvent,
 * so a label is always reported under its group's event name. Number-based labels are formed by
 * appending the number; for example, NEW.setwallpaper with position 3 sends "setwallpaper_3".
 * Name-based methods in Inside and Home first turn a wallpaper name into its index in
 * WallpaperInfoManager's list, so their labels follow that list's order.
 */
package com.nordetix.livewp.utils;

import android.content.Context;

import com.nordetix.livewp.manager.WallpaperInfoManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EventUtil {
    /**
     * Rating-prompt events, all reported under the event name "Rate"; only the label tells showing
     * the prompt apart from its two outcomes.
     */
    public  static class RATE{
        private static final String EVENT_NAME = "Rate";

        private static void onEvent(Context ctx, String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        /**
         * 弹出次数
         */
        public static void rateShow(Context context){
            onEvent(context, "Rate_show");
        }

        /**
         * 3星以下发邮件
         */
        public static void sendEmail(Context context){
            // The label contains the non-ASCII '≤' sign, and score below uses the full-width '＞';
            // changing either character produces a different label.
            onEvent(context, "Rate≤3");
        }

        /**
         * 3星以上下载
         */
        public static void score(Context context){
            onEvent(context, "Rate＞3");
        }
    }

    /**
     * Labels here take the position from the caller, whereas Inside derives it from a wallpaper
     * name; both produce the same label shapes under different event names.
     */
    public  static class NEW{
        private static final String EVENT_NAME = "NEW";

        private static void onEvent(Context ctx, String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        /**
         * 设置壁纸次数
         */
        public static void setwallpaper(Context context, int position) {
            // The int is appended in decimal, e.g. position 0 gives "setwallpaper_0"; a negative
            // position would keep its minus sign.
            onEvent(context, "setwallpaper_" + (position));
        }

        /**
         * 解锁壁纸次数
         */
        public static void unlockthiswallpaper(Context context, int position) {
            onEvent(context, "unlockthiswallpaper_" + (position));
        }

        /**
         * 视频解锁
         */
        public static void getCoinsByRewarded(Context context, int position) {
            onEvent(context, "videoAD_" + (position));
        }


        /**
         * 全屏解锁
         */
        public static void getCoinsByFullscreenAd(Context context, int position) {
            onEvent(context, "fullscreenAD_" + (position));
        }

        /**
         * This method and promote_click embed an id or package name directly, so each distinct
         * value becomes its own label, e.g. appId 12 gives "download_12".
         */
        public static void downloadWallpaperId(Context context, int appId) {
            onEvent(context, "download_"+appId);
        }

        public static void promote_click(Context context, String packageName) {
            onEvent(context, "promote_click_"+packageName);
        }
    }

    /**
     * A single "More" event whose label carries the app id, e.g. id 7 gives "More_get_7".
     */
    public static class More{
        private static final String EVENT_NAME = "More";

        private static void onEvent(Context ctx, String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void More_get(Context context, int appId){
            onEvent(context, "More_get_"+appId);
        }
    }

    /**
     * Sends the same labels as NEW under the event name "Inside", but the number comes from
     * getLocalWallpaperIndex, so a wallpaper keeps its number only while the list order stays the
     * same.
     */
    public static class Inside {
        private static final String EVENT_NAME = "Inside";

        private static void onEvent(Context ctx, String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        /**
         * 设置壁纸次数
         *
         * @param wallpaperName 壁纸名
         */
        public static void setwallpaper(Context context, String wallpaperName) {
            int position = getLocalWallpaperIndex(wallpaperName);
            onEvent(context, "setwallpaper_" + (position));
        }

        /**
         * 解锁壁纸次数
         *
         * @param wallpaperName 壁纸名
         */
        public static void unlockthiswallpaper(Context context, String wallpaperName) {
            int position = getLocalWallpaperIndex(wallpaperName);
            onEvent(context, "unlockthiswallpaper_" + (position));
        }

        /**
         * 视频解锁
         *
         * @param wallpaperName  壁纸名
         */
        public static void getCoinsByRewarded(Context context, String wallpaperName) {
            int position = getLocalWallpaperIndex(wallpaperName);
            onEvent(context, "videoAD_" + (position));
        }

        /**
         * 全屏解锁
         *
         * @param wallpaperName 壁纸名
         */
        public static void getCoinsByFullscreenAd(Context context, String wallpaperName) {
            int position = getLocalWallpaperIndex(wallpaperName);
            onEvent(context, "fullscreenAD_" + (position));
        }

        /**
         * Does a linear, case-sensitive search over WallpaperInfoManager's list and returns the
         * first matching index. A null name or a name missing from the list returns 0, the same
         * value the first wallpaper gets.
         */
        public static int getLocalWallpaperIndex(String wallpaperName) {
            if (wallpaperName != null) {
                ArrayList<WallpaperInfoManager.WallpaperDetail> wallpaperDetails = WallpaperInfoManager.getInstance().getWpList();
                for (int i = 0; i < wallpaperDetails.size(); i++) {
                    if (wallpaperName.equals(wallpaperDetails.get(i).getWpName())) {
                        return i;
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Home-screen events; both Home_Wallpaper overloads send "Home_<n>", one taking n directly and
     * the other taking it from the name's list index.
     */
    public static class Home{
        private static final String EVENT_NAME = "Home";

        private static void onEvent(Context ctx, String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        public static void Home_Getmore(Context context){
            onEvent(context, "Home_Getmore");
        }

        public static void getMoreCoinsByRewarded(Context context){
            onEvent(context, "Home_Getmore_videoAD");
        }

        public static void getMoreCoinsByFullscreenAd(Context context){
            onEvent(context, "Home_Getmore_fullscreenAD");
        }

        public static void Home_Score(Context context){
            onEvent(context, "Home_Score");
        }

        public static void Home_Share(Context context){
            onEvent(context, "Home_Share");
        }

        public static void Home_Wallpaper(Context context, int id){
            onEvent(context, "Home_"+id);
        }

        public static void Home_Wallpaper(Context context, String wallpaperName){
            // A name that is not in the list reports as "Home_0".
            int id = Inside.getLocalWallpaperIndex(wallpaperName);
            onEvent(context, "Home_"+id);
        }

        public static void Home_preview_get(Context context, String packageName) {
            onEvent(context, "Home_preview_get_"+packageName);
        }
    }

    /**
     * Ad display and click events, with one fixed label per screen placement and ad source, so
     * each Display_ method has a matching Click_ method.
     */
    public static class NewAd {
        private static final String EVENT_NAME = "NewAd";

        private static void onEvent(Context ctx, String label){
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }

        /**
         * 首页smaato显示
         */
        public static void Display_smaato_homepage(Context context){
            onEvent(context, "Display_smaato_homepage");
        }

        /**
         * 首页smaato点击
         */
        public static void Click_smaato_homepage(Context context){
            onEvent(context, "Click_smaato_homepage");
        }

        public static void Display_smaato_back(Context context){
            onEvent(context, "Display_smaato_back");
        }

        public static void Click_smaato_back(Context context){
            onEvent(context, "Click_smaato_back");
        }

        public static void Display_smaato_getmore(Context context){
            onEvent(context, "Display_smaato_getmore");
        }

        public static void Click_smaato_getmore(Context context){
            onEvent(context, "Click_smaato_getmore");
        }

        public static void Display_smaato_unclock(Context context){
            onEvent(context, "Display_smaato_unclock");
        }

        public static void Click_smaato_unclock(Context context){
            onEvent(context, "Click_smaato_unclock");
        }

        public static void Display_heyzap_getmore(Context context){
            onEvent(context, "Display_heyzap_getmore");
        }

        public static void Click_heyzap_getmore(Context context){
            onEvent(context, "Click_heyzap_getmore");
        }

        public static void Display_heyzap_unclock(Context context){
            onEvent(context, "Display_heyzap_unclock");
        }

        public static void Click_heyzap_unclock(Context context){
            onEvent(context, "Click_heyzap_unclock");
        }
    }

}
