package com.nordetix.livewp;

import android.os.Environment;

import java.util.Random;

/**
 * App-wide constants: where downloaded wallpapers and temporary files live, the score key, and a
 * shared Random.
 */
public class Constant {
    /**
     * Built once, when the class loads, from the external storage root at that moment. Every path
     * below shares it.
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/livewp";
    /** Each downloaded wallpaper is unzipped into ZIP_CACHE_DIR/name/. */
    public static final String ZIP_CACHE_DIR = ROOT_DIR + "/wallpaper";
    /** Base folder of the pieces an edited wallpaper is made of. */
    public static final String PARTIAL_DIR = ROOT_DIR + "/partial";
    /**
     * Unlike the two folders above, this ends with a slash, so a name can be appended directly.
     */
    public static final String TEMP_PATH = ROOT_DIR + "/temp/";
    /** Preference key of the user's coins. */
    public static final String SCOREVALUE = "score_value";
    public static final Random random = new Random();
}
