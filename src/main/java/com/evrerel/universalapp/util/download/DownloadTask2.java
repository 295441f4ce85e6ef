/*
 * Abstract Runnable base that pairs a download's DownloadInfo with the listener to notify;
 * subclasses supply run() and read both through the getters.
 */
package com.evrerel.universalapp.util.download;

public abstract class DownloadTask2 implements Runnable {
    private DownloadInfo info;
    private DownloadListener2 listener;

    public DownloadInfo getInfo() {
        return info;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    public DownloadTask2(DownloadInfo downloadInfo, DownloadListener2 DownloadListener2) {
        super();
        this.info = downloadInfo;
        this.listener = DownloadListener2;
    }

}
