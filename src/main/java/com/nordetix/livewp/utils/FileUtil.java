/*
 * Reads and writes whole text files as UTF-8 and deletes files or whole folder trees recursively.
 * It also tells whether a downloaded wallpaper's folder holds its main config file, CONFIG_FILE.
 */
package com.nordetix.livewp.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static final String CONFIG_FILE = "com_nordetix_wallpaper_config_main.cfg";

    /**
     * Reads in 8 KB chunks into memory and decodes all the bytes together as UTF-8, so a multibyte
     * character split across two chunks still decodes correctly. The stream is closed even when
     * reading throws.
     */
    public static String readSdcardFile(String fileName) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Missing parent folders are created first; then any existing file is replaced with content
     * encoded as UTF-8.
     */
    public static void writeSdcardFile(String fileName, String content) throws IOException {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty.
     * listFiles gives null for a plain file, which skips the loop.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** A downloaded wallpaper's folder counts once its config has been unzipped into it. */
    public static boolean isWallpaperDownload(String localDir) {
        return !TextUtils.isEmpty(localDir) && new File(localDir, CONFIG_FILE).isFile();
    }
}
