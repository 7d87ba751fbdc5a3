package com.nordetix.livewp;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Host stand-in for the system's wallpaper manager, registered for every run in
 * robolectric.properties. Robolectric 4.18.1's own wallpaper-manager shadow fails to load on SDK 35
 * (it needs android.app.wallpaper.WallpaperDescription, which only SDK 36 has), so setting a
 * wallpaper could not run without it. It answers which live wallpaper the user has picked: none
 * until a test sets {@link #info}.
 */
@Implements(WallpaperManager.class)
public class SystemWallpaperManager {
    /**
     * Public and static so a test can pick a wallpaper. Robolectric calls reset between tests, so
     * a choice never carries into the next test.
     */
    public static WallpaperInfo info;

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        // null means no live wallpaper has been picked.
        return info;
    }

    @Resetter
    public static void reset() {
        info = null;
    }
}
