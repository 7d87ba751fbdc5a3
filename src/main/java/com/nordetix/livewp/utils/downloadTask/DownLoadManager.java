package com.nordetix.livewp.utils.downloadTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordetix.livewp.utils.downloadTask.bean.DownloadInfo;
import com.nordetix.livewp.utils.downloadTask.control.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each task's URL into FileHelper.getFileDefaultPath()/(taskID)fileName on a small pool
 * and reports to its listener on the main thread. With breakpoint support a restarted task
 * continues its partial file with a Range request; without it the file starts over.
 */
public class DownLoadManager {
    private static final int TIMEOUT = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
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
    public synchronized ArrayList<TaskInfo> getAllTask() {
        ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
        for (Task task : tasks.values()) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTaskID(task.info.getTaskID());
            taskInfo.setFileName(task.info.getFileName());
            taskInfo.setFileSize(task.info.getFileSize());
            taskInfo.setDownFileSize(task.info.getDownloadSize());
            taskInfo.setOnDownloading(task.running);
            list.add(taskInfo);
        }
        return list;
    }

    /** Queues and starts a download; gives -1 when a task with that id is already there. */
    public synchronized int addTask(String taskID, String url, String fileName) {
        if (tasks.containsKey(taskID)) {
            return -1;
        }
        DownloadInfo info = new DownloadInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(FileHelper.getFileDefaultPath() + "/(" + FileHelper.filterIDChars(taskID) + ")" + fileName);
        Task task = new Task(info);
        tasks.put(taskID, task);
        start(task);
        return 1;
    }

    /** Starts a known task again, unless it is running. */
    public synchronized void startTask(String taskID) {
        Task task = tasks.get(taskID);
        if (task != null && !task.running) {
            start(task);
        }
    }

    public synchronized void stopAllTask() {
        for (Task task : tasks.values()) {
            task.stopped = true;
        }
    }

    private void start(Task task) {
        task.running = true;
        task.stopped = false;
        pool.execute(task);
    }

    private synchronized void finished(Task task, boolean success) {
        task.running = false;
        if (success) {
            tasks.remove(task.info.getTaskID());
        }
    }

    private void report(final Runnable call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    call.run();
                }
            }
        });
    }

    private class Task implements Runnable {
        final DownloadInfo info;
        volatile boolean running;
        volatile boolean stopped;

        Task(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            report(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(info);
                }
            });
            HttpURLConnection conn = null;
            try {
                File file = new File(info.getFilePath());
                file.getParentFile().mkdirs();
                long done = supportBreakpoint && file.isFile() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && done > 0) {
                    // The partial file was already whole.
                    succeed(done);
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                }
                long length = conn.getContentLengthLong();
                info.setFileSize(length < 0 ? -1 : done + length);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file, done > 0);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        if (stopped) {
                            finished(this, false);
                            report(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onStop(info, supportBreakpoint);
                                }
                            });
                            return;
                        }
                        out.write(buffer, 0, len);
                        done += len;
                        info.setDownloadSize(done);
                        report(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(info, supportBreakpoint);
                            }
                        });
                    }
                } finally {
                    out.close();
                    in.close();
                }
                succeed(done);
            } catch (IOException e) {
                finished(this, false);
                report(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(info);
                    }
                });
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void succeed(long size) {
            info.setDownloadSize(size);
            info.setFileSize(size);
            finished(this, true);
            report(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(info);
                }
            });
        }
    }
}
