/*
 * Starts a background download of a device zip into the app storage "device" folder and turns the
 * task's state and progress reports into UnzipCallback calls. getDevicePath gives both the place
 * the archive is saved and the folder it is extracted into.
 */
package com.evrerel.universalapp.smarthome.deviceupdate;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.smarthome.devicexml.FileHelper;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.download.DownloadInfo;
import com.evrerel.universalapp.util.download.DownloadListener2;

import java.io.File;

/**
 * 下载并解压设备压缩包到device目录
 */

public class DeviceZipDownloader {

    public static void downloadAndUnzip(String url, final UnzipCallback callback) {
        // A null or empty URL fails at once through the callback and no thread is started.
        if (TextUtils.isEmpty(url)) {
            callback.onFailure("链接为空");
            return;
        }

        final String unzipPath = getDevicePath();
        AppLogger.getLogger("DownZip").logDebug("jdoe unzipPath ="+unzipPath);
        final DownloadInfo dinfo = new DownloadInfo("","",url,unzipPath+ File.separator+"asmith.zip");
        // Total starts at 0, so ZipDownloadTask's Range request begins at byte 0.
        dinfo.setTotal(0);
        dinfo.setState(2);
        ZipDownloadTask task = new ZipDownloadTask(dinfo, unzipPath, new DownloadListener2() {
            @Override
            public void onDownloadStarted(DownloadInfo info) {
                // State 9 is set by ZipDownloadTask only after extraction succeeds, and states 5
                // and 6 are its failure states.
                if (callback!=null&& info.getState()== 9) {
                    callback.onUnzipSuccess(unzipPath);
                }
                if (callback!=null&&(info.getState()== 5||info.getState()==6)){
                    callback.onFailure("下载解压失败");
                }
            }

            @Override
            public void onDownloadFinished(DownloadInfo downloadInfo) {
                if (callback!=null&&downloadInfo.getState()==2) {
                    // Total holds the bytes written and downloaded holds the expected size, so
                    // 4096 of 8192 gives "50".
                    long percent = downloadInfo.getTotal()*100/downloadInfo.getDownloaded();
                    callback.onProgress(percent+"");
                }
            }
        });
        // The listener runs on this new thread, so every callback arrives off the caller's thread.
        new Thread(task).start();

    }

    @NonNull
    public static String getDevicePath() {
        return FileHelper.getInstance().getStoragePath(AppContextHolder.getInstance().getAppContext()) + File.separator + "device";
    }
}
