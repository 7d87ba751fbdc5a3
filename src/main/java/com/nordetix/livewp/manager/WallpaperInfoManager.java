/*
 * Holds a fixed, ordered catalogue of wallpaper entries, each pairing a display key, a preview
 * drawable resource and a share link, plus an optional package name. One shared instance fills its
 * list once from the private constructor, and callers then read entries by index through
 * getWallpaperDetail or take the whole list from getWpList. The order of the add calls in initData
 * decides each entry's index.
 */
package com.nordetix.livewp.manager;

import com.nordetix.lib.galaxystar.R;

import java.util.ArrayList;


public class WallpaperInfoManager {

    /**
     * Created eagerly during class initialization, so initData has already filled the list before
     * getInstance can hand the object out.
     */
    public static WallpaperInfoManager wallpaperInfoManager = new WallpaperInfoManager();
    /**
     * Returned directly by getWpList, so any change a caller makes to that list also changes what
     * later index lookups return.
     */
    private ArrayList<WallpaperDetail> wpList = new ArrayList<>();


    public static class WallpaperDetail {
        public String wpName;
        public int wpPreviewPhotoID;
        public String wpShareUri;
        /**
         * Defaults to an empty string, so entries built with the three-argument constructor return
         * "" rather than null from getPackageName.
         */
        public String packageName = "";
        public WallpaperDetail(String wpName, int wpPreviewPhotoID, String wpShareUri) {

            this.wpName = wpName;
            this.wpPreviewPhotoID = wpPreviewPhotoID;
            this.wpShareUri = wpShareUri;
        }

        public WallpaperDetail(String wpName, int wpPreviewPhotoID, String wpShareUri, String packageName) {

            this.wpName = wpName;
            this.wpPreviewPhotoID = wpPreviewPhotoID;
            this.wpShareUri = wpShareUri;
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getWpName() {
            return wpName;
        }

        public String getWpShareUri() {
            return wpShareUri;
        }

        public int getWpPreviewPhotoID() {
            return wpPreviewPhotoID;
        }
    }

    private WallpaperInfoManager() {

        initData();
    }

    public static WallpaperInfoManager getInstance() {
        return wallpaperInfoManager;
    }

    /**
     * Fourteen entries are added, giving indices 0 to 13 in call order; for example, index 1 is
     * the second add, the first entry carrying a package name.
     */
    private void initData() {

        wpList.add(new WallpaperDetail("Diamond1", R.drawable.diamond1_preview, "http://bit.ly/29yGLrf"));
        wpList.add(new WallpaperDetail("LoveWP201606a_3d", R.drawable.love_preview_push, "http://bit.ly/25nBME9", "com.nordetix.rose3dlivewp"));
        wpList.add(new WallpaperDetail("LoveWP201606b_3d", R.drawable.heart_push_pre, "http://bit.ly/1O13vmm", "com.nordetix.heart3dlivewp"));
        wpList.add(new WallpaperDetail("Diamond2", R.drawable.diamond2_preview, "http://bit.ly/29L0S8i"));
        wpList.add(new WallpaperDetail("Diamond3", R.drawable.diamond3_preview, "http://bit.ly/29FIRVT"));

        wpList.add(new WallpaperDetail("magicflower20150621", R.drawable.flower_6_pre, "http://bit.ly/1UAtsWs", "com.nordetix.magicflowerlivewp"));
        wpList.add(new WallpaperDetail("Diamond4", R.drawable.diamond4_preview, "http://bit.ly/2a01yIG"));
        wpList.add(new WallpaperDetail("Diamond5", R.drawable.diamond5_preview, "http://bit.ly/29FJuPl"));

        wpList.add(new WallpaperDetail("Diamond6", R.drawable.diamond6_preview, "http://bit.ly/29EZlmt"));


        wpList.add(new WallpaperDetail("galaxy20160615", R.drawable.galaxy_preview8, "http://bit.ly/1UlG4VQ", "com.nordetix.galaxylivewp"));


        wpList.add(new WallpaperDetail("Diamond7", R.drawable.diamond7_preview, "http://bit.ly/2abMyE1"));

        wpList.add(new WallpaperDetail("Diamond8", R.drawable.diamond8_preview, "http://bit.ly/29E2tsZ"));
        wpList.add(new WallpaperDetail("Diamond9", R.drawable.diamond9_preview, "http://bit.ly/29xj3iJ"));
        wpList.add(new WallpaperDetail("Diamond10", R.drawable.diamond10_preview, "http://bit.ly/29FBBe0"));
    }


    /**
     * A position at or past the list size returns a placeholder with null name, null link and
     * resource 0 instead of throwing; with 14 entries, position 14 gives the placeholder. A
     * negative position passes the check and reaches ArrayList.get, which throws.
     */
    public WallpaperDetail getWallpaperDetail(int position) {

        return position<wpList.size()?wpList.get(position):new WallpaperDetail(null,0,null);
    }

    public ArrayList<WallpaperDetail> getWpList() {
        return wpList;
    }
}
