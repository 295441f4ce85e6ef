/*
 * Downloads a URL to a local file and can resume with an HTTP Range request that starts at the
 * byte count kept in the info's total. The bytes are written through a RandomAccessFile. State
 * changes are reported through onDownloadStarted and percentage progress through
 * onDownloadFinished. The expected size comes from the SharedPreferences key "totalsize", which is
 * written when a download starts from zero. When the bytes written equal the expected size, the
 * task is removed from DownloadManager and a path ending in zip is extracted into unzipPath with
 * ZipUtils and then deleted; other outcomes set a failure state.
 */
package com.evrerel.universalapp.smarthome.deviceupdate;

import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.FileUtil;
import com.evrerel.universalapp.util.download.DownloadInfo;
import com.evrerel.universalapp.util.download.DownloadListener2;
import com.evrerel.universalapp.util.download.DownloadManager;
import com.evrerel.universalapp.util.download.DownloadTask2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZipDownloadTask extends DownloadTask2 {
    private DownloadInfo downloadInfo; // 下载信息的实体类
    private DownloadListener2 listener2;  // 监听回调接口
    private String unzipPath;

    public ZipDownloadTask(DownloadInfo downloadInfo,String unzipPath,DownloadListener2 listener) {
        super(downloadInfo, listener);
        // The info and listener are read back through the superclass getters; later code mixes
        // downloadInfo with getInfo(), so both must be the same record for the byte counts to
        // agree.
        this.downloadInfo = getInfo();
        this.listener2 = getListener();
        this.unzipPath = unzipPath;
    }

    @Override
    public void run() {
        // State 2 is the running state; the read loop continues only while it stays 2, so changing
        // the state elsewhere stops the copy.
        downloadInfo.setState(2);
        if (null != listener2) {
            listener2.onDownloadStarted(downloadInfo);
        }

        // The expected size is restored from preferences; when nothing is stored it is 0, which
        // forces a network request below.
        downloadInfo.setDownloaded(AppContextHolder.getInstance().getSharedPreferences().getLong("totalsize", 0));

        File file = FileUtil.createFileIfAbsent(downloadInfo.getTag());
        // If the target file cannot be created, only state 5 is reported and nothing else runs.
        if (null == file) {
            downloadInfo.setState(5);
            if (null != listener2) {
                listener2.onDownloadStarted(downloadInfo);
            }
        } else {
            // 如果文件已存在并且当前文件的大小等于总的文件大小 ，则不需要再进行下载而是直接下载完毕
            if (downloadInfo.getDownloaded() == 0 || file.length() != downloadInfo.getDownloaded()) {
                HttpURLConnection conn = null;
                RandomAccessFile accessFile = null;
                InputStream inputStream = null;

                try {
                    URL url = new URL(downloadInfo.getUrl());
                    conn = (HttpURLConnection) url.openConnection();
                    int responseCode;
                    /*
                     * 设置连接网络的超时时间为20秒钟
                     */
                    conn.setConnectTimeout(20000);

                    /* 请求方式为GET 这个地方可不写 默认为GET */
                    conn.setRequestMethod("GET");

                    /*
                     * setRequestProperty(String field, String newValue);
                     * 为一个key设置value
                     */
                    conn.setRequestProperty("Charset", "UTF-8");

                    /*
                     * 保证客户端和服务器的接连一直保持
                     */
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setAllowUserInteraction(true);

                    /*
                     * setRequestProperty(String field, String newValue);
                     * 设置请求的范围 如果是Range:40-50表示 请求第40到50个字节的数据
                     * 如果是Range:40- 则表示请求40字节以后所有的数据。
                     * 本次请求的开始位置为最后一次下载的总的文件的长度
                     */
                    conn.setRequestProperty("Range",
                            "bytes=" + getInfo().getTotal()
                                    + "-");


                    /* 获取以读写的模式获取本地的文件 */
                    accessFile = new RandomAccessFile(file, "rw");
                    // The write position matches the Range start, so with total 4096 the request
                    // asks for "bytes=4096-" and writing resumes at offset 4096.
                    accessFile.seek(getInfo().getTotal());

                    // 返回的状态码
                    responseCode = conn.getResponseCode();
                    // A full body (200) for a range request restarts the file from the beginning.
                    if (responseCode == HttpURLConnection.HTTP_OK && getInfo().getTotal() > 0) {
                        getInfo().setTotal(0);
                        // The file is truncated so a full body is written from offset 0, not after
                        // the partial bytes left from earlier.
                        accessFile.setLength(0);
                        accessFile.seek(0);
                    }

                    // 获取服务器返回的文件的文件流
                    inputStream = conn.getInputStream();

                    AppLogger.getLogger("AppUpdateManager").logError("本次请求ContentLength：" + conn.getContentLength());
                    // 如果当前已下载的长度为0，则记录本次请求的文件总大小
                    if (getInfo().getTotal() == 0) {
                        // On a fresh start, this response's Content-Length becomes the expected
                        // size and is saved with commit() so a later run can resume against it.
                        AppContextHolder.getInstance().getSharedPreferences().edit().putLong("totalsize", conn.getContentLength()).commit();
                        downloadInfo.setDownloaded(conn.getContentLength());
                        AppLogger.getLogger("AppUpdateManager_putin_sp").logError(conn.getContentLength() + "");
                    }

                    byte[] buffer = new byte[8192];
                    int len = -1;

                    // 当前已下载的数据大小
                    int downSize = (int) downloadInfo.getTotal();
                    int curProgress = 0;

                    // 4xx 客户端错误时直接结束
                    if (responseCode >= 400 && responseCode < 500) {
                        // Returning here still runs the finally block, which closes the stream,
                        // file and connection, but the completion check below is skipped.
                        return;
                    }
                    while ((len = inputStream.read(buffer)) != -1
                            && downloadInfo.getState() == 2) {
                        // Thread.interrupted() clears the flag; the break leads into the
                        // completion check, which reports failure when the byte counts differ.
                        if (Thread.interrupted()) {
                            downloadInfo.setState(5);
                            if ( listener2 != null) {
                                listener2.onDownloadStarted(downloadInfo);
                            }
                            break;
                        }


                        // 累加已经下载的总的进度+本次下载的数量
                        downSize = downSize + len;
                        accessFile.write(buffer, 0, len);
                        downloadInfo.setTotal(downloadInfo.getTotal()+len);
                        // The integer percent is, for example, 4096 * 100 / 8192 = 50; the
                        // listener is called only when this value changes, not on every 8 KB read.
                        int progress = (int) (downloadInfo.getTotal() * 100 / downloadInfo.getDownloaded());

                        if (progress != curProgress) {
                            if (null != listener2) {
                                listener2.onDownloadFinished(downloadInfo);
                            }
                            AppLogger.getLogger("AppUpdateManager").logError(progress + "");
                            AppLogger.getLogger("AppUpdateManager").logError("当前下载数据" + downSize);
                        }
                        curProgress = progress;
                    }

                } catch (InterruptedIOException e) {
                    // SocketTimeoutException is also an InterruptedIOException. Unlike the catches
                    // below, this one falls through to the completion check.
                    downloadInfo.setState(5);
                    if ( listener2 != null) {
                        listener2.onDownloadStarted(downloadInfo);
                    }
                } catch (FileNotFoundException e) {
                    // HttpURLConnection raises FileNotFoundException for a 404 or 410 body, and
                    // RandomAccessFile raises it for a file that cannot be opened; either way the
                    // task ends here.
                    downloadInfo.setState(5);
                    if ( listener2 != null) {
                        listener2.onDownloadStarted(downloadInfo);
                    }
                    return;
                } catch (Exception e) {
                    downloadInfo.setState(6);
                    if ( listener2 != null) {
                        listener2.onDownloadStarted(downloadInfo);
                    }
                    // Any other error sets state 6 and deletes the partial file before returning.
                    boolean result = file.delete();
                    AppLogger.getLogger("AppUpdateManager").logDebug("catch an exception and delete file result:" + result);
                    e.printStackTrace();
                    return;
                } finally {
                    // Each resource is closed in its own try, so a failing close does not skip the
                    // others.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (accessFile != null) {
                        try {
                            accessFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            } else {
                // 如果当前下载的文件的大小和请求的文件的大小相同，则执行下载完毕的方法

                downloadInfo.setTotal(file.length());

                // The file already matches the expected size, so total is set to its length and
                // one progress report is sent without any network request.
                if (null != listener2) {
                    listener2.onDownloadFinished(downloadInfo);
                }

            }


            // 如果下载的总的进度和文件的总的大小一样，那么认为成功的下载了文件，此时将下载
            // 任务移除，并且解压下载的文件
            if (downloadInfo.getTotal() == downloadInfo
                    .getDownloaded()) {
                // The task leaves DownloadManager and state 4 is reported before extraction is
                // attempted.
                DownloadManager.getInstance().removeTask(
                        downloadInfo);
                downloadInfo.setState(4);
                if (null != listener2) {
                    listener2.onDownloadStarted(downloadInfo);
                }

                if (downloadInfo.getTag().endsWith("zip")) {
                    boolean needZip = false;

                    try {
                        // With isReplace false, the entries go straight into unzipPath, not into a
                        // subfolder named after the archive.
                        ZipUtils.unzip(downloadInfo.getTag(), unzipPath, false);
                    } catch (Exception e) {
                        // A failed extraction reports state 5 and keeps the archive on disk,
                        // because the file is deleted only on success.
                        needZip = true;
                        downloadInfo.setState(5);
                        if (null != listener2) {
                            listener2.onDownloadStarted(downloadInfo);
                        }
                    }
                    if (!needZip){
                        // State 9 is reported before the archive is deleted; DeviceZipDownloader
                        // maps it to onUnzipSuccess.
                        downloadInfo.setState(9);
                        if (null != listener2) {
                            listener2.onDownloadStarted(downloadInfo);
                        }
                        FileUtil.deleteFile(new File(downloadInfo.getTag()));
                    }
                } else {
                    // A non-zip path is treated as a failed update: the fail flag is set, the
                    // stored size is reset to 0 and the file is deleted.
                    AppContextHolder.getInstance().getSharedPreferences().edit().putBoolean(AppConfig.updateFailStatus, true).apply();
                    AppContextHolder.getInstance().getSharedPreferences().edit().putLong("totalsize", 0).commit();
                    FileUtil.deleteFile(new File(downloadInfo.getTag()));
                    downloadInfo.setState(5);
                    if (null != listener2) {
                        listener2.onDownloadStarted(downloadInfo);
                    }
                }

            } else {
                // The byte count differs from the expected size, for example after an interrupt or
                // a timeout, so the task ends in failure.
                downloadInfo.setState(5);
                if (null != listener2) {
                    listener2.onDownloadStarted(downloadInfo);
                }
            }
        }
    }

}
