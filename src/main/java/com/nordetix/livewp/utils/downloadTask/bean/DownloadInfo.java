/*
 * DownLoadManager.addTask makes one instance per task and its callbacks update that instance in
 * place, so the listener receives the same object on every report. fileSize and downloadSize start
 * at 0, follow FinalHttp's progress, and are finally set from the finished file's length.
 */
package com.nordetix.livewp.utils.downloadTask.bean;

/**
 * One download as DownLoadManager reports it: where from, where to, and how far it got.
 */
public class DownloadInfo {
    private String taskID;
    private String url;
    private String fileName;
    private String filePath;
    private long fileSize;
    private long downloadSize;

    public String getTaskID() {
        return taskID;
    }
    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public long getFileSize() {
        return fileSize;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public long getDownloadSize() {
        return downloadSize;
    }
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
