/*
 * Holds app-wide ad settings: per-network placement and unit ids, timeout values, coin amounts,
 * and integer codes that name the place an ad request comes from. Nearly everything is a
 * compile-time constant. The exception is a group of non-final static booleans, which act as
 * global switches: any code may read or change them, and every change is seen across the whole
 * process.
 */
package com.nordetix.adnew;

public class Constant {

    public static final String FACEBOOK_KEY_HOME_INTERSTITIAL = "YOUR_FACEBOOK_HOME_INTERSTITIAL_PLACEMENT_ID";
    public static final String FACEBOOK_KEY_BACK_INTERSTITIAL = "YOUR_FACEBOOK_BACK_INTERSTITIAL_PLACEMENT_ID";
    public static final String FACEBOOK_KEY_EDIT_INTERSTITIAL = "YOUR_FACEBOOK_EDIT_INTERSTITIAL_PLACEMENT_ID";

    public static final String ADMOB_KEY_HOME_INTERSTITIAL = "";
    public static final String ADMOB_KEY_HIGH_INTERSTITIAL = "YOUR_ADMOB_HIGH_INTERSTITIAL_UNIT_ID";
    public static final String ADMOB_KEY_LOW_INTERSTITIAL = "YOUR_ADMOB_LOW_INTERSTITIAL_UNIT_ID";
    public static final String ADMOB_KEY_MID_INTERSTITIAL = "YOUR_ADMOB_MID_INTERSTITIAL_UNIT_ID";
    public static final String  ADMOB_KEY_SUPER_HIGH_INTERSTITIAL = "YOUR_ADMOB_SUPER_HIGH_INTERSTITIAL_UNIT_ID";
    public static final String ADMOB_KEY_VERY_HIGH_INTERSTITIAL = "YOUR_ADMOB_VERY_HIGH_INTERSTITIAL_UNIT_ID";
    public static final  String ADMOB_KEY_BACK_INTERSTITIAL = "YOUR_ADMOB_BACK_INTERSTITIAL_UNIT_ID";
    public static final String ADMOB_KEY_SHARE_INTERSTITIAL = "";
    public static final String HEYZAP_PUBLISHERID = "YOUR_HEYZAP_PUBLISHER_ID";
    /**
     * ADMOBNOFLOOR_AUTO_TIMEOUT is 500 above AD_TIMEOUT (5500 against 5000), while
     * ADMOBNOFLOOR_AUTO_TIMEOUT1 equals AD_TIMEOUT.
     */
    public static final long AD_TIMEOUT = 5000;
    public static final long ADMOBNOFLOOR_AUTO_TIMEOUT=5500;
    public static final long ADMOBNOFLOOR_AUTO_TIMEOUT1=5000;
    public static final int MAX_COUNTER = 5;
    public static final int VIDEO_SESSION_COUNT = 999;
    public static final long ADSPACEID = 130166230;
    public static final long SMAATO_PUBLISHERID = 1100024414;
    public static final int REWARDED_COINS = 50;
    public static final String HOME_ADMOB_NATIVEAD_KEY = "";
    public static final String HOME_FACEBOOK_NATIVEAD_KEY = "";
    public static final String SHARE_ADMOB_NATIVEAD_KEY = "";
    public static final String SHARE_FACEBOOK_NATIVEAD_KEY = "";
    public static final String QUIT_FACEBOOK_NATIVEAD_KEY = "";

    /**
     * These flags are plain mutable statics, not constants. Their start values are true for the
     * three home-related switches and false for the two "Other" switches.
     */
    public static boolean homeHeyzapFullScreenShow = true;
    public static boolean homeFullScreenShow = true;
    public static boolean facebookHomeFullScreenShow = true;
    public static boolean facebookOtherFullScreenShow = false;
    public static boolean smaatoOtherFullScreenShow = false;

    /**
     * These are type codes (1 and 2), not amounts. The coin amounts are AD_COINS (25) and
     * REWARDED_COINS (50).
     */
    public static final int COINS_TYPE_REWARDED_VIDEO = 1;
    public static final int COINS_TYPE_FULLSRCEEN = 2;
    public static final int AD_COINS = 25;

    public static final int CLICK_HEYZAP_GETMORE=5;
    public static final int CLICK_HEYZAP_UNCLOCK=6;

    /**
     * The three ad kinds are 0, 1 and 2, and the detailed codes below are grouped by hundreds to
     * match them. Back codes run from 100 to 124 and share codes from 200 to 208, so integer
     * division by 100 gives the kind; for example, 201 / 100 = 2 = SHAREAD.
     */
    public static final int HOMEAD = 0;
    public static final int BACKAD = 1;
    public static final int SHAREAD = 2;
    public static final int BACKAD_EDIT_TO_HOME = 100;
    public static final int BACKAD_SHARE_TO_EDIT = 101;
    public static final int BACKAD_SHARE_TO_HOME = 102;
    /**
     * BACKAD_PREVIEWBACK (103) and BACKAD_PREVIEW_BACK (108) have near-identical names but
     * distinct values, so pick the right one when passing a code.
     */
    public static final int BACKAD_PREVIEWBACK = 103;
    public static final int BACKAD_CATEGORY_BACK = 104;
    public static final int BACKAD_TEMPLATE_BACK = 105;
    public static final int BACKAD_PHOTO_BACK = 106;
    public static final int BACKAD_EDIT_BACK = 107;
    public static final int BACKAD_PREVIEW_BACK = 108;
    public static final int BACKAD_SELECT_CATEGORY_BACK = 109;
    public static final int BACKAD_SELECTED_CATEGORY_BACK = 110;
    public static final int BACKAD_PHOTO_EDITOR_BACK = 111;
    public static final int BACKAD_SELECT_GALLERY_BACK = 112;
    public static final int BACKAD_FONT_STORE_BACK = 113;
    public static final int BACKAD_FONT_PREVIEW_BACK = 114;
    public static final int BACKAD_FONT_DOWNLOAD = 115;
    public static final int BACKAD_FONT_BACK = 116;
    public static final int BACKAD_CROP_BACK = 117;
    public static final int BACKAD_CHOOSE_ALBUM_BACK  =118;
    public static final int BACKAD_BESTME_BACK  =119;
    public static final int BACKAD_SELECT_TEMPLAGE_BACK  =120;
    public static final int BACKAD_MATERIAL_STORE_BACK  =121;
    public static final int BACKAD_MATERIAL_PREVIEW_BACK = 122;
    public static final int BACKAD_FILTER_STORE_BACK = 123;
    public static final int BACKAD_FILTER_PREVIEW_BACK = 124;
    /**
     * A new share code should take the next free value after 208, so it stays unique and inside
     * the 200 range.
     */
    public static final int SHAREAD_EDIT_TO_SHARE = 200;
    public static final int SHAREAD_SAVE = 201;
    public static final int SHAREAD_UNLOCK = 202;
    public static final int SHAREAD_TEMPLATE_DOWNLOAD = 203;
    public static final int SHAREAD_EDIT_SAVE = 204;
    public static final int SHAREAD_ENTER_CATEGORY = 205;
    public static final int SHAREAD_TEMPLATE_MATERIAL_DOWNLOAD = 206;
    public static final int SHAREAD_FILTER_DOWNLOAD = 207;
    public static final int SHAREAD_TEMPLATE_FONT_DOWNLOAD = 208;
}
