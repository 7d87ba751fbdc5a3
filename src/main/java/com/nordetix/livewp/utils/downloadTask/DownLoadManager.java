/*
 * Keeps the tasks in a map keyed by id. addTask builds the target path and starts FinalHttp, whose
 * callbacks update the task's DownloadInfo and forward each event to the single listener. A task's
 * handler is set exactly while it runs; startTask, getAllTask and stopAllTask rely on this.
 * Success removes the task, while failure and stop keep it so startTask can run it again. The
 * listener has to be set before a task starts, since each callback calls it.
 */
package com.nordetix.livewp.utils.downloadTask;

import android.content.Context;

import com.nordetix.livewp.utils.downloadTask.bean.DownloadInfo;
import com.nordetix.livewp.utils.downloadTask.control.FileHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads each task's URL into FileHelper.getFileDefaultPath()/(taskID)fileName through
 * FinalHttp, which reports on the main thread. With breakpoint support a restarted task continues
 * its partial file; without it the file starts over.
 */
public class DownLoadManager {
    private final FinalHttp finalHttp = new FinalHttp();
    /**
     * LinkedHashMap keeps insertion order, so getAllTask lists tasks in the order they were added.
     */
    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    /**
     * Handed to FinalHttp when a task starts, so a change affects only tasks started afterwards,
     * though later reports pass the new value.
     */
    private boolean supportBreakpoint;
    private DownLoadListener listener;

    public DownLoadManager(Context context) {
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    public void setAllTaskListener(DownLoadListener listener) {
        this.listener = listener;
    }

    /** The tasks not finished yet, as new TaskInfo objects. */
    public ArrayList<TaskInfo> getAllTask() {
        ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
        for (Task task : tasks.values()) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTaskID(task.info.getTaskID());
            taskInfo.setFileName(task.info.getFileName());
            taskInfo.setFileSize(task.info.getFileSize());
            taskInfo.setDownFileSize(task.info.getDownloadSize());
            // A task counts as running while its handler is set; success, failure and stop each
            // clear the handler.
            taskInfo.setOnDownloading(task.handler != null);
            list.add(taskInfo);
        }
        return list;
    }

    /**
     * Queues and starts a download; gives -1 when a task with that id is already there, and starts
     * that one again if it had stopped or failed.
     */
    public int addTask(String taskID, String url, String fileName) {
        // A duplicate id never makes a second task, and the stored URL and file name are not
        // replaced.
        if (tasks.containsKey(taskID)) {
            startTask(taskID);
            return -1;
        }
        DownloadInfo info = new DownloadInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        // For example, the id "a/b" with the name "w.zip" gives getFileDefaultPath()/(a_b)w.zip;
        // the id prefix keeps two tasks with the same file name apart.
        info.setFilePath(FileHelper.getFileDefaultPath() + "/(" + FileHelper.filterIDChars(taskID) + ")" + fileName);
        Task task = new Task(info);
        tasks.put(taskID, task);
        start(task);
        return 1;
    }

    /** Starts a known task again, unless it is running. */
    public void startTask(String taskID) {
        Task task = tasks.get(taskID);
        // A running task is left alone, so two starts in a row do not open two downloads writing
        // the same file.
        if (task != null && task.handler == null) {
            start(task);
        }
    }

    public void stopAllTask() {
        for (Task task : tasks.values()) {
            if (task.handler != null) {
                // Clearing the handler lets startTask restart the task, which stays in the map;
                // with breakpoint support that restart continues the partial file.
                task.handler.stop();
                task.handler = null;
                listener.onStop(task.info, supportBreakpoint);
            }
        }
    }

    private void start(final Task task) {
        final DownloadInfo info = task.info;
        task.handler = finalHttp.download(info.getUrl(), info.getFilePath(), supportBreakpoint, new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                listener.onStart(info);
            }

            @Override
            public void onLoading(long count, long current) {
                // FinalHttp passes the total and done byte counts; both are stored before the
                // report so the listener reads current numbers.
                info.setFileSize(count);
                info.setDownloadSize(current);
                listener.onProgress(info, supportBreakpoint);
            }

            @Override
            public void onSuccess(File file) {
                // Both sizes are taken from the finished file's length, so the final report shows
                // the downloaded size equal to the total.
                info.setDownloadSize(file.length());
                info.setFileSize(file.length());
                task.handler = null;
                // The task is removed before onSuccess, so a listener that calls getAllTask or
                // addTask with the same id already sees it gone.
                tasks.remove(info.getTaskID());
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The task stays in the map, so addTask or startTask with its id starts it again.
                task.handler = null;
                listener.onError(info);
            }
        });
    }

    private static class Task {
        final DownloadInfo info;
        HttpHandler<File> handler;

        Task(DownloadInfo info) {
            this.info = info;
        }
    }
}
