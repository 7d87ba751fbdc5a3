/*
 * Replacement for afinal's HttpHandler (net.tsz.afinal), which no registry serves: one download
 * running on its own thread, reporting to its AjaxCallBack on the main thread; stop() ends it
 * without a further callback. Written from its callers here.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {
    private static final int TIMEOUT = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final boolean resume;
    private final AjaxCallBack<File> callBack;
    private volatile boolean stopped;

    public HttpHandler(String url, String target, boolean resume, AjaxCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.resume = resume;
        this.callBack = callBack;
    }

    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "FinalHttp-download").start();
    }

    public void stop() {
        stopped = true;
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long existing = resume && target.isFile() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            // A 416 on a resumed download counts as success in this stub; afinal reports it
            // through onFailure.
            if (code == 416 && existing > 0) {
                // The file on disk is already whole.
                finish();
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(null, code, "HTTP " + code);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? existing : 0;
            long length = conn.getContentLengthLong();
            final long count = length < 0 ? -1 : length + done;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (stopped) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    final long current = done;
                    // This stub reports progress after every buffer read; afinal throttles
                    // onLoading by the callback's rate.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(count, current);
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            finish();
        } catch (IOException e) {
            fail(e, 0, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(target);
            }
        });
    }

    private void fail(final Throwable t, final int errorNo, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callback.run();
                }
            }
        });
    }
}
