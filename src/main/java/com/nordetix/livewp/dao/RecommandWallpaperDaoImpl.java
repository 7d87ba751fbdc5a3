/*
 * Stores recommendation records in the recommand_wallpaper table through one writable
 * SQLiteDatabase, opened in the constructor and shared by every method. Reads are handed to
 * DatabaseHelpher along with that handle. Each write runs inside its own transaction, so a call
 * either commits whole or rolls back.
 */
package com.nordetix.livewp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nordetix.livewp.bean.Recommand;
import com.nordetix.livewp.db.DatabaseHelpher;

import java.util.List;

/**
 * 推荐应用 dao实现 和数据库通讯
 * 
 * @ClassName: RecommandWallpaperDaoImpl
 */
public class RecommandWallpaperDaoImpl implements RecommandWallpaperDao {

    private DatabaseHelpher mHelpher = null;
    private SQLiteDatabase db = null;

    public RecommandWallpaperDaoImpl(Context context) {
        mHelpher = new DatabaseHelpher(context);
        // The database is opened once, and every later query and transaction reuses this handle.
        db = mHelpher.getWritableDatabase();
    }

    @Override
    public List<Recommand> getLocalAppList(Context context) {
        return mHelpher.getRecommandList(db);
    }

    @Override
    public void saveRecommandList(List<Recommand> rcList) {
        // The delete and the inserts share one transaction. If the loop throws, for example
        // because rcList is null, setTransactionSuccessful is skipped and endTransaction rolls
        // back the delete, keeping the old rows. An empty list leaves the table empty.
        db.beginTransaction();
        try {
            String sql = "DELETE FROM recommand_wallpaper";
            db.execSQL(sql);//先删除本地的，在插新的
            for (Recommand rc : rcList) {
                insertRC(rc);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateRecommandInfo(int appId, String localDir) {
        db.beginTransaction();
        try {
            // localDir is bound as a parameter, while appId is joined into the text: for appId 7
            // the clause reads WHERE app_id = 7. If no row matches, nothing changes and no error
            // is raised.
            String sql = "UPDATE recommand_wallpaper SET local_dir = ? WHERE app_id = " + appId;
            db.execSQL(sql, new Object[] {localDir});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    @Override
    public void updateRecommandInfo(int appId) {
        db.beginTransaction();
        try {
            // Sets is_click to 1. Repeating the call leaves the value at 1.
            String sql = "UPDATE recommand_wallpaper SET is_click = 1  WHERE app_id = " + appId;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    private void insertRC(Recommand appInfo) {
        // SQLiteDatabase.insert returns -1 on failure rather than throwing, so a bad row does not
        // abort the surrounding transaction.
        db.insert("recommand_wallpaper", null, buildContentValues(appInfo));
    }

    private ContentValues buildContentValues(Recommand rc) {
        ContentValues values = new ContentValues();
        // The keys are the column names of recommand_wallpaper. app_id is the column the update
        // methods match on.
        values.put("app_id", rc.getAppId());
        values.put("app_name", rc.getAppName());
        values.put("app_desc", rc.getAppDesc());
        values.put("preview_url", rc.getPreviewUrl());
        values.put("zip_url", rc.getZipUrl());
        values.put("download_url", rc.getUrl());
        values.put("package_name", rc.getPackageName());
        values.put("back_color", rc.getBackColor());
        values.put("font_color", rc.getFontColor());
        values.put("zip_size", rc.getZipSize());
        values.put("md5", rc.getMd5());
        values.put("short_url", rc.getShortUrl());
        values.put("local_dir", rc.getLocalDir());
        values.put("is_click", rc.getIsClick());
        return values;
    }

    @Override
    public Recommand getRecommandInfo(int appId) {
        return  mHelpher.getRecommandInfo(db, appId);
    }

}
