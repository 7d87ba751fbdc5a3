package com.nordetix.livewp.utils.downloadTask.control;

import com.nordetix.livewp.Constant;

/**
 * Where DownLoadManager puts its files: FileHelper.getFileDefaultPath()/(taskID)fileName.
 */
public class FileHelper {
    /**
     * TEMP_PATH ends with a slash, so this is ROOT_DIR/temp/download with no trailing slash;
     * callers add their own.
     */
    private static final String DOWNLOAD_DIR = Constant.TEMP_PATH + "download";

    public static String getFileDefaultPath() {
        return DOWNLOAD_DIR;
    }

    /** The task id with every character that can't stand in a file name replaced by "_". */
    public static String filterIDChars(String taskID) {
        // Example: "12:3/a" becomes "12_3_a".
        return taskID.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
