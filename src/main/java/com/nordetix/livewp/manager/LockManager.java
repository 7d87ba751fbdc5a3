/*
 * Decides whether a wallpaper, identified by its package name, is unlocked, and stores or reads a
 * score value, all through SharePrefUtil preferences. getLockState always returns true for the
 * names of WallpaperInfoManager details 0 and 3. Any other name counts as unlocked when either its
 * own boolean key or a second key is true.
 */
package com.nordetix.livewp.manager;

import android.content.Context;

import com.nordetix.livewp.Constant;
import com.nordetix.livewp.utils.SharePrefUtil;

public class LockManager {

	public static boolean getLockState(Context context,String pkname) {
		boolean result = false;
		String defaultUnlockedName1 = WallpaperInfoManager.getInstance()
				.getWallpaperDetail(0).getWpName();
		String defaultUnlockedName2 = WallpaperInfoManager.getInstance()
				.getWallpaperDetail(3).getWpName();
		
		
		// The second key is the package name followed by a fixed config-file suffix; setLockState
		// never writes it, so only other code can make it true.
		String unlockonfig = pkname+ "/" + "com_nordetix_wallpaper_config_main.cfg";
		
		boolean isUnlock_oldVersion = SharePrefUtil.getBoolean(context, unlockonfig);
		
		if (defaultUnlockedName1.equals(pkname)
				|| defaultUnlockedName2.equals(pkname)) {
			result = true;
		} else {
			result = SharePrefUtil.getBoolean(context, pkname) ||isUnlock_oldVersion;
		}
		return result;
	}

	public static void setLockState(Context context,String pkname, boolean value) {
		SharePrefUtil.setBoolean(context, pkname, value);
	}
	public static void setScoreValue(Context context,int value){
		SharePrefUtil.setInt(context, Constant.SCOREVALUE, value);
	}
	public static int getScoreValue(Context context){
		return SharePrefUtil.getScoreInt(context, Constant.SCOREVALUE);
	}
}
