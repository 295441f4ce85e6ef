/*
 * Process-wide registry of download tasks keyed by each task's DownloadInfo path, held in a
 * concurrent map behind a lazily created singleton.
 */
package com.evrerel.universalapp.util.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    private static DownloadManager instance = null;
    private Map<String, DownloadTask2> tasks = new ConcurrentHashMap<>();

    private DownloadManager() {

    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }


    /**
     * 移除下载数组中的下载对象
     */
    public synchronized void removeTask(DownloadInfo downloadInfo) {
        // Looks up by the given info's path, then removes by the found task's own path; a missing
        // entry leaves the map unchanged.
        DownloadTask2 tsk = tasks.get(downloadInfo.getPath());
        if (tsk != null && tasks.containsKey(tsk.getInfo().getPath())) {
            tasks.remove(tsk.getInfo().getPath());
        }
    }

}
