package com.google.android.gcm;

import android.graphics.Bitmap;

/**
 * What a local reminder notification shows: its title, text and large icon.
 */
public class NotificationInfo {
    private final String title;
    private final String desc;
    private final Bitmap bitmap;

    /**
     * The fields are final and set only here. Nothing checks for null, so any of the three may be
     * null.
     */
    public NotificationInfo(String title, String desc, Bitmap bitmap) {
        this.title = title;
        this.desc = desc;
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
