/*
 * Reads wallpaper rows from a separate SQLite file, wp_list_recommend.db, through
 * SQLiteOpenHelper. onCreate builds one table, wallpaper_table, with the same columns as the
 * wallpaper table in DatabaseHelpher's wallpaper.db, but the two files hold separate data.
 * getWallpaperList and getWallpaperInfo take an open database from the caller, query the table,
 * turn rows into WallpaperBean by column name and close the cursor in finally; nothing here writes
 * rows.
 */
package com.nordetix.livewp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.nordetix.livewp.bean.WallpaperBean;

import java.util.ArrayList;
import java.util.List;

public class WallpapaerRCDbHelpher extends SQLiteOpenHelper{

	/**
	 * Its own file name keeps these rows apart from wallpaper.db even though the table name is the
	 * same.
	 */
	private static final String		DB_NAME			= "wp_list_recommend.db";
	private static final int		DB_VERSION		= 1;
	
	public WallpapaerRCDbHelpher(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createWallpaperTable(db);
	}

	/**
	 * With the body empty, raising DB_VERSION leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Runs once, from onCreate, on a new file; no index is created, so lookups by wallpaper_id
	 * scan the table.
	 */
	private void createWallpaperTable(SQLiteDatabase db) {
		String createSql = "CREATE TABLE "
				+ Wallpaper.TABLE_NAME
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Wallpaper.COLUMN_PREVIEW_URL + " TEXT,"
				+ Wallpaper.COLUMN_DOWNLOAD_URL + " TEXT,"
				+ Wallpaper.COLUMN_MD5 + " TEXT,"
				+ Wallpaper.COLUMN_SHORT_URL + " TEXT,"
				+ Wallpaper.COLUMN_LOCAL_DIR + " TEXT,"
				+ Wallpaper.COLUMN_SIZE + " INTEGER,"
				+ Wallpaper.COLUMN_WALLPAPER_ID + " INTEGER,"
				+ Wallpaper.COLUMN_IS_CLICK + " INTEGER,"
				+ Wallpaper.COLUMN_SOURCE_TYPE + " INTEGER,"
				+ Wallpaper.COLUMN_PACKAGE_NAME + " TEXT"
				+ ")";
		db.execSQL(createSql);
	}
	
	/**
	 * Hands back an open cursor that the caller must close.
	 */
	private Cursor getInfoListCursor(SQLiteDatabase db, String tableName) {
		String rawSql = "SELECT * FROM " + tableName;
		Cursor cursor = db.rawQuery(rawSql, null);
		return cursor;
	}
	
	/**
	 * An empty table gives an empty list, not null; the finally block closes the cursor even when
	 * mapping a row throws.
	 */
	public List<WallpaperBean> getWallpaperList(SQLiteDatabase db) {
		Cursor cursor = getInfoListCursor(db, Wallpaper.TABLE_NAME);
		List<WallpaperBean> appInfos = new ArrayList<WallpaperBean>();
		try {
			while (cursor.moveToNext()) {
				WallpaperBean info = cursorToWallpaperInfo(cursor);
				appInfos.add(info);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appInfos;
	}

	/**
	 * The bean id is taken from wallpaper_id rather than _id, download_url goes to setDownloadUrl,
	 * and every bean is flagged as downloaded with setDownload(true).
	 */
	private WallpaperBean cursorToWallpaperInfo(Cursor cursor) {
		int wallpaperId = cursor.getInt(cursor.getColumnIndex(Wallpaper.COLUMN_WALLPAPER_ID));
		String previewUrl = cursor.getString(cursor.getColumnIndex(Wallpaper.COLUMN_PREVIEW_URL));
		String zipUrl = cursor.getString(cursor.getColumnIndex(Wallpaper.COLUMN_DOWNLOAD_URL));
		String md5 = cursor.getString(cursor.getColumnIndex(Wallpaper.COLUMN_MD5));
		int size = cursor.getInt(cursor.getColumnIndex(Wallpaper.COLUMN_SIZE));
		String shortUrl = cursor.getString(cursor.getColumnIndex(Wallpaper.COLUMN_SHORT_URL));
		String localDir = cursor.getString(cursor.getColumnIndex(Wallpaper.COLUMN_LOCAL_DIR));
		int isClick = cursor.getInt(cursor.getColumnIndex(Wallpaper.COLUMN_IS_CLICK));
		int sourceType = cursor.getInt(cursor.getColumnIndex(Wallpaper.COLUMN_SOURCE_TYPE));
		String packageName = cursor.getString(cursor.getColumnIndex(Wallpaper.COLUMN_PACKAGE_NAME));
		
		WallpaperBean wb = new WallpaperBean();
		wb.setId(wallpaperId);
		wb.setSize(size);
		wb.setMd5(md5);
		wb.setPreviewUrl(previewUrl);
		wb.setDownload(true);
		wb.setDownloadUrl(zipUrl);
		wb.setShortUrl(shortUrl);
		wb.setLocalDir(localDir);
		wb.setIsClick(isClick);
		wb.setType(sourceType);
		wb.setPackageName(packageName);
		return wb;
	}
	
	/**
	 * Returns the first row whose wallpaper_id matches, ignoring any later duplicates, or null if
	 * none does.
	 */
	public WallpaperBean getWallpaperInfo(SQLiteDatabase db, int wallpaperId) {
		String rawSql = "SELECT * FROM " + Wallpaper.TABLE_NAME + " where " + Wallpaper.COLUMN_WALLPAPER_ID + " = " + wallpaperId;
		Cursor cursor = db.rawQuery(rawSql, null);
		WallpaperBean appInfo = null;
		try {
			if (cursor.moveToFirst()) {
				appInfo = cursorToWallpaperInfo(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appInfo;
	}
	
	/**
	 * The constant values match DatabaseHelpher.Wallpaper, but this is a separate class, so a
	 * change in one is not seen by the other.
	 */
	public static class Wallpaper {
		
		public static final String TABLE_NAME = "wallpaper_table";
		
		public static final String COLUMN_PREVIEW_URL = "preview_url";
		public static final String COLUMN_DOWNLOAD_URL = "download_url";
		public static final String COLUMN_MD5 = "md5";
		public static final String COLUMN_SHORT_URL = "short_url";
		public static final String COLUMN_LOCAL_DIR = "local_dir";
		public static final String COLUMN_SIZE = "size";
		public static final String COLUMN_WALLPAPER_ID = "wallpaper_id";
		public static final String COLUMN_IS_CLICK = "is_click";
		public static final String COLUMN_SOURCE_TYPE = "source_type";
		public static final String COLUMN_PACKAGE_NAME = "package_name";
		
	}

}
