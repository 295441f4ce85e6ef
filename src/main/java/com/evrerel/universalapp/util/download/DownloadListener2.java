/*
 * Callback pair told when a download starts and when it finishes, each time receiving that
 * download's DownloadInfo.
 */
package com.evrerel.universalapp.util.download;

public interface DownloadListener2 {
    void onDownloadStarted(DownloadInfo downloadInfo);

    void onDownloadFinished(DownloadInfo downloadInfo);
}
