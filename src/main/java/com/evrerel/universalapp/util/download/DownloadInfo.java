/*
 * Holds the state of one download: the path, file name, URL and tag fixed by the constructor, plus
 * downloaded and total counts and an int state that callers update while it runs. DownloadManager
 * keys its tasks by this object's path. Most accessors are synchronized on the instance;
 * getDownloaded and setDownloaded are not.
 */
package com.evrerel.universalapp.util.download;

public class DownloadInfo {
    private String path;//下载路径
    private String url;//下载url
    private String tag;//下载标识

    /**
     * The name field is declared further down but is still assigned here, since field order in the
     * class body does not limit what a constructor can set.
     */
    public DownloadInfo(String path, String name, String url, String tag) {
        this.path = path;
        this.name = name;
        this.url = url;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    private String name;//下载文件名称

    public synchronized String getUrl() {
        return url;
    }

    public synchronized String getPath() {
        return path;
    }

    private long downloaded = 0;

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    private long total = 0;

    public synchronized long getTotal() {
        return total;
    }

    public synchronized void setTotal(long total) {
        this.total = total;
    }

    private int state = 0;

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * false:正常 ，true：暂停
     */
    private boolean paused = false;

    /**
     * 下载类型枚举
     */
    public enum DownloadType {
        NONE, PLUGIN, HOTFIX
    }

    private DownloadType downloadType = DownloadType.NONE;//当前下载的类型 （empty，plugin，hotfix）
}
