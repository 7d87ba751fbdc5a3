/*
 * Helpers for external storage: a mount check, directory creation, path lookups and a temp file
 * path. Every method except isFileExit consults isExternalStorageMounted first. When storage is
 * not mounted, they return false, an empty string or null instead of touching the file system, so
 * callers must check those values.
 */
package com.nordetix.livewp.utils;

import android.os.Environment;

import com.nordetix.livewp.Constant;

import java.io.File;

public class FileSystemUtil {
    /**
     * 创建文件目录
     */
    public static boolean createExternalStorageDir(String dirStr) {
        boolean flag = false;
        // 判断存储设备是否插入(存储设备挂载在系统中，系统才会有反应)
        if (isExternalStorageMounted()) {
            File file = new File(dirStr);
            // 判断文件名存不存在，且判断一下文件名是不是文件夹，总之就是判断同名文件的情况
            if (file.isDirectory()) {
                flag = true;
            } else if (!file.exists()) {
                flag = file.mkdirs();
            } else {
                // 同名普通文件：删除后创建目录
                file.delete();
                flag = file.mkdir();
            }
        }
        return flag;
    }

    /**
     * 判断存储设备是否插入
     */
    public static boolean isExternalStorageMounted() {
        boolean flag = false;
        String externalStorageState = Environment.getExternalStorageState();
        // Only the exact MEDIA_MOUNTED state counts; read-only mounted storage is reported as not
        // mounted.
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 返回外部存储器路径
     */
    public static String getExternalStorageDir() {
        // An empty string, not null, signals unmounted storage here, while
        // getExternalStorageDirFile returns null in that case.
        String externalStorageDirectory = "";
        if (isExternalStorageMounted()) {
            externalStorageDirectory = Environment
                    .getExternalStorageDirectory().getPath();
        }
        return externalStorageDirectory;
    }

    /**
     * 返回外部存储器路径
     */
    public static File getExternalStorageDirFile() {
        File file = null;
        if (isExternalStorageMounted()) {
            file = Environment.getExternalStorageDirectory();
        }
        return file;
    }

    public static boolean isFileExit(String filepath) {
        return new File(filepath).exists();
    }


    /**
     * Builds a fresh name from the current milliseconds under Constant.TEMP_PATH but never creates
     * the file. Two calls in the same millisecond return the same path, and the result is null
     * when storage is unmounted.
     */
    public static String getTempFilePath() {
        String filepath = null;
        if (isExternalStorageMounted()) {
            File file = new File(Constant.TEMP_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            filepath = file.getAbsolutePath() + File.separator + System.currentTimeMillis();
        }
        return filepath;
    }
}
