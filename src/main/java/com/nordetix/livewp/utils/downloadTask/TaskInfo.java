/*
 * A plain holder that the grid reads. DownLoadManager.getAllTask fills in the id, name, sizes and
 * downloading flag; sourceType and error are left for other code to set. getProgress derives the
 * percent from the two sizes.
 */
package com.nordetix.livewp.utils.downloadTask;

/**
 * A background download as the grid shows it: its wallpaper id, file name, sizes and state.
 */
public class TaskInfo {
    private String taskID;
    private String fileName;
    private int sourceType;
    private boolean onDownloading;
    private boolean error;
    private long fileSize;
    private long downFileSize;

    public String getTaskID() {
        return taskID;
    }
    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public int getSourceType() {
        return sourceType;
    }
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
    public boolean isOnDownloading() {
        return onDownloading;
    }
    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }
    public boolean isError() {
        return error;
    }
    public void setError(boolean error) {
        this.error = error;
    }
    public long getFileSize() {
        return fileSize;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public long getDownFileSize() {
        return downFileSize;
    }
    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    /** Percent done, 0 while the size is not known. */
    public int getProgress() {
        // Multiplying before dividing keeps integer division from dropping the fraction: 512 of
        // 2048 bytes gives 51200 / 2048 = 25. The product is computed in long, as both fields are
        // long.
        return fileSize > 0 ? (int) (downFileSize * 100 / fileSize) : 0;
    }
}
