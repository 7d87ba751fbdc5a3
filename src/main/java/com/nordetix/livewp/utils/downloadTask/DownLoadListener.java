/*
 * Callbacks a download manager calls to report each DownloadInfo's start, progress, stop,
 * completion and failure.
 */
package com.nordetix.livewp.utils.downloadTask;

import com.nordetix.livewp.utils.downloadTask.bean.DownloadInfo;

public interface DownLoadListener {

    void onStart(DownloadInfo sqlDownLoadInfo);

    void onProgress(DownloadInfo sqlDownLoadInfo, boolean m_bIsSupportBreakpoint);

    void onStop(DownloadInfo sqlDownLoadInfo, boolean m_bIsSupportBreakpoint);

    void onSuccess(DownloadInfo sqlDownLoadInfo);

    void onError(DownloadInfo sqlDownLoadInfo);

}
