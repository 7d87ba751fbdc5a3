/*
 * Keeps a recommended-wallpaper list in the wallpaper_table of the database managed by
 * WallpapaerRCDbHelpher, using one writable handle opened in the constructor. Saving replaces the
 * table contents in a single transaction. The updates change the row whose wallpaper_id matches,
 * and reads are passed to the helper with the same handle.
 */
package com.nordetix.livewp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.livewp.bean.WallpaperBean;
import com.nordetix.livewp.db.WallpapaerRCDbHelpher;

import java.util.List;

public class WallpaperListRecommendDaoImpl implements WallpaperListRecoomendDao {

    private WallpapaerRCDbHelpher mHelpher = null;
    private SQLiteDatabase db = null;

    public WallpaperListRecommendDaoImpl(Context context) {
        mHelpher = new WallpapaerRCDbHelpher(context);
        // Every method below shares this handle.
        db = mHelpher.getWritableDatabase();
    }

    @Override
    public List<WallpaperBean> getNetAppList(Context context) {
        return mHelpher.getWallpaperList(db);
    }

    @Override
    public void saveWallpaperList(List<WallpaperBean> rcList) {
        db.beginTransaction();
        try {
            String sql = "DELETE FROM wallpaper_table";
            // The table is emptied and refilled as one unit. If anything throws before
            // setTransactionSuccessful, endTransaction rolls back and the earlier rows remain. An
            // empty list leaves the table empty.
            db.execSQL(sql);//先删除本地的，在插新的
            for (WallpaperBean wb : rcList) {
                // insert returns -1 on a failed row instead of throwing, so the other rows still
                // commit.
                db.insert("wallpaper_table", null, buildContentValues(wb));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateWallpaperInfo(int wallpaperId, String localDir) {
        db.beginTransaction();
        try {
            String sql =
                    "UPDATE wallpaper_table SET local_dir = ? WHERE wallpaper_id = " + wallpaperId;
            // Only localDir is bound, while the int id is concatenated. A wallpaperId with no row
            // updates nothing.
            db.execSQL(sql, new Object[] {localDir});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateWallpaperInfo(int wallpaperId) {
        db.beginTransaction();
        try {
            // Marks the row as clicked by setting is_click to 1. A repeated call leaves it at 1.
            String sql = "UPDATE wallpaper_table SET is_click = 1  WHERE wallpaper_id = " + wallpaperId;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateWallpaperInfo(int wallpaperId, String localDir, String zipMd5, int size, String zipUrl,
            String previewUrl) {
        db.beginTransaction();
        try {
            // The placeholders bind in order: localDir, zipMd5, zipUrl and previewUrl fill
            // local_dir, md5, download_url and preview_url. size goes in as a literal, so size 512
            // gives size=512.
            String sql =
                    "UPDATE wallpaper_table SET local_dir = ?,md5=?,size=" + size
                            + ",download_url=?,preview_url=? WHERE wallpaper_id = " + wallpaperId;
            db.execSQL(sql, new Object[] {localDir, zipMd5, zipUrl, previewUrl});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public WallpaperBean getWallpaperInfo(int appId) {
        return mHelpher.getWallpaperInfo(db, appId);
    }

    private ContentValues buildContentValues(WallpaperBean wb) {
        ContentValues values = new ContentValues();
        // These column keys must match the ones the update statements name, notably wallpaper_id,
        // which every update matches on.
        values.put("wallpaper_id", wb.getId());
        values.put("download_url", wb.getDownloadUrl());
        values.put("local_dir", wb.getLocalDir());
        values.put("md5", wb.getMd5());
        values.put("preview_url", wb.getPreviewUrl());
        values.put("short_url", wb.getShortUrl());
        values.put("size", wb.getSize());
        values.put("is_click", wb.getIsClick());
        values.put("source_type", wb.getType());
        values.put("package_name", wb.getPackageName());
        return values;
    }

}
