/*
 * Non-cancelable horizontal progress dialog whose bar runs from 0 to 100, so progress values are
 * percentages, shown under a fixed package download message.
 */
package com.evrerel.universalapp.smarthome.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.evrerel.universalapp.R;

/**
 * 设备资源包下载进度框（0-100）
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
        setMessage(context.getString(R.string.sdk_download_device_package));
    }
}
