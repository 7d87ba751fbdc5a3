/*
 * Keeps local wallpaper records in the SQLite file wallpaper.db through Android's
 * SQLiteOpenHelper. onCreate builds two tables, one for wallpaper entries and one for recommended
 * apps, plus an index on the recommended table's app_id. The read methods take an already open
 * SQLiteDatabase from the caller, run a SELECT on one table, map each row to a WallpaperBean or
 * Recommand by column name, and close the cursor in a finally block. No method here inserts,
 * updates or deletes rows.
 */
package com.nordetix.livewp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.nordetix.livewp.bean.Recommand;
import com.nordetix.livewp.bean.WallpaperBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelpher extends SQLiteOpenHelper{

	private static final String		DB_NAME			= "wallpaper.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in wallpaper.db; a higher value makes
	 * it call onUpgrade instead of onCreate on an existing file.
	 */
	private static final int		DB_VERSION		= 1;
	
	private static final String TAG = "DATABASE";
	
	public DatabaseHelpher(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createWallpaperTable(db);
	}

	/**
	 * Runs when DB_VERSION is raised on an existing file; as it stands, the tables keep their
	 * existing columns after such a raise.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Called only from onCreate, so it runs once when the file is first created. The _id column
	 * auto-increments and is never read by the mappers; wallpaper rows are looked up by
	 * wallpaper_id and recommended rows by app_id, and neither column is declared unique.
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
		
		// This table shares several column names with the first (preview_url, md5, local_dir,
		// short_url, is_click, package_name) but has its own table name, so each set of constants
		// must be paired with its own table.
		String rcSql = "CREATE TABLE "
				+ RecommandWallpaper.TABLE_NAME
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ RecommandWallpaper.COLUMN_APP_ID + " INTEGER,"
				+ RecommandWallpaper.COLUMN_APP_NAME + " TEXT,"
				+ RecommandWallpaper.COLUMN_APP_DESC + " TEXT,"
				+ RecommandWallpaper.COLUMN_PREVIEW_URL + " TEXT,"
				+ RecommandWallpaper.COLUMN_DOWNLOAD_URL + " TEXT,"
				+ RecommandWallpaper.COLUMN_ZIP_URL + " TEXT,"
				+ RecommandWallpaper.COLUMN_ZIP_SIZE + " INTEGER,"
				+ RecommandWallpaper.COLUMN_PACKAGE_NAME + " TEXT,"
				+ RecommandWallpaper.COLUMN_BACK_COLOR + " TEXT,"
				+ RecommandWallpaper.COLUMN_FONT_COLOR + " TEXT,"
				+ RecommandWallpaper.COLUMN_MD5 + " TEXT,"
				+ RecommandWallpaper.COLUMN_LOCAL_DIR + " TEXT,"
				+ RecommandWallpaper.COLUMN_SHORT_URL + " TEXT,"
				+ RecommandWallpaper.COLUMN_IS_CLICK + " INTEGER"
				+ ")";
		db.execSQL(rcSql);
		
		// The index on app_id serves the equality lookup in getRecommandInfo; "if not exists" lets
		// the statement pass when the index is already present.
		db.execSQL("CREATE INDEX if not exists " + "index_appId" + " ON " + RecommandWallpaper.TABLE_NAME + "(" + RecommandWallpaper.COLUMN_APP_ID + ")");
	}
	
	/**
	 * Returns an open cursor over every row of the given table; the caller owns it and must close
	 * it, as both list methods do in finally.
	 */
	private Cursor getInfoListCursor(SQLiteDatabase db, String tableName) {
		String rawSql = "SELECT * FROM " + tableName;
		Cursor cursor = db.rawQuery(rawSql, null);
		return cursor;
	}
	
	/**
	 * Walks the cursor row by row; an empty table yields an empty list rather than null, and the
	 * cursor is closed even if mapping a row throws.
	 */
	public List<Recommand> getRecommandList(SQLiteDatabase db) {
		Cursor cursor = getInfoListCursor(db, RecommandWallpaper.TABLE_NAME);
		List<Recommand> appInfos = new ArrayList<Recommand>();
		try {
			while (cursor.moveToNext()) {
				Recommand info = cursorToRecommandInfo(cursor);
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
	 * Same pattern over the wallpaper table; cursorToWallpaperInfo marks every returned bean as
	 * downloaded.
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
	 * Columns are found by name with getColumnIndex, so the column order of SELECT * does not
	 * matter. download_url goes to setUrl and zip_url to setZipUrl, and app_id becomes the bean's
	 * app id.
	 */
	private Recommand cursorToRecommandInfo(Cursor cursor) {
		int wallpaperId = cursor.getInt(cursor.getColumnIndex(RecommandWallpaper.COLUMN_APP_ID));
		String appName = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_APP_NAME));
		String appDesc = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_APP_DESC));
		String packageName = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_PACKAGE_NAME));
		String previewUrl = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_PREVIEW_URL));
		String zipUrl = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_ZIP_URL));
		String md5 = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_MD5));
		int zipSize = cursor.getInt(cursor.getColumnIndex(RecommandWallpaper.COLUMN_ZIP_SIZE));
		String downloadUrl = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_DOWNLOAD_URL));
		String backColor = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_BACK_COLOR));
		String fontColor = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_FONT_COLOR));
		String localDir = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_LOCAL_DIR));
		String shortUrl = cursor.getString(cursor.getColumnIndex(RecommandWallpaper.COLUMN_SHORT_URL));
		int isClick = cursor.getInt(cursor.getColumnIndex(RecommandWallpaper.COLUMN_IS_CLICK));
		
		Recommand rc = new Recommand();
		rc.setAppId(wallpaperId);
		rc.setAppName(appName);
		rc.setAppDesc(appDesc);
		rc.setPreviewUrl(previewUrl);
		rc.setZipUrl(zipUrl);
		rc.setUrl(downloadUrl);
		rc.setPackageName(packageName);
		rc.setMd5(md5);
		rc.setBackColor(backColor);
		rc.setFontColor(fontColor);
		rc.setZipSize(zipSize);
		rc.setShortUrl(shortUrl);
		rc.setLocalDir(localDir);
		rc.setIsClick(isClick);
		return rc;
	}

	/**
	 * The bean's id comes from wallpaper_id, not from _id, and download_url is stored through
	 * setDownloadUrl. setDownload(true) is applied to every row whatever its columns hold.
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
	 * Looks up by app_id as a numeric literal. Only the first matching row is mapped, so if
	 * several rows share the id the rest are ignored; null is returned when none match.
	 */
	public Recommand getRecommandInfo(SQLiteDatabase db, int appId) {
		String rawSql = "SELECT * FROM " + RecommandWallpaper.TABLE_NAME + " where " + RecommandWallpaper.COLUMN_APP_ID + " = " + appId;
		Cursor cursor = db.rawQuery(rawSql, null);
		Recommand appInfo = null;
		try {
			if (cursor.moveToFirst()) {
				appInfo = cursorToRecommandInfo(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appInfo;
	}
	
	/**
	 * Same as getRecommandInfo but on wallpaper_id, which has no index in this schema, so the
	 * lookup scans the table; null when no row matches.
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
	 * Table and column names for wallpaper_table; both the CREATE statement and the mappers use
	 * these, so renaming one changes the reads too, while an existing file keeps the name it was
	 * created with.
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

	/**
	 * Names for the recommended-app table; several string values equal those in Wallpaper but
	 * refer to a different table.
	 */
	public static class RecommandWallpaper {
		
		public static final String TABLE_NAME = "recommand_wallpaper";
		
		public static final String COLUMN_APP_ID = "app_id";
		public static final String COLUMN_APP_NAME = "app_name";
		public static final String COLUMN_APP_DESC = "app_desc";
		public static final String COLUMN_PREVIEW_URL = "preview_url";
		public static final String COLUMN_DOWNLOAD_URL = "download_url";
		public static final String COLUMN_ZIP_URL = "zip_url";
		public static final String COLUMN_ZIP_SIZE = "zip_size";
		public static final String COLUMN_PACKAGE_NAME = "package_name";
		public static final String COLUMN_BACK_COLOR = "back_color";
		public static final String COLUMN_FONT_COLOR = "font_color";
		public static final String COLUMN_MD5 = "md5";
		public static final String COLUMN_LOCAL_DIR = "local_dir";
		public static final String COLUMN_SHORT_URL = "short_url";
		public static final String COLUMN_IS_CLICK = "is_click";
	}
}
