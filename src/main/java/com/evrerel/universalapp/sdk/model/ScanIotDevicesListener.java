package com.evrerel.universalapp.sdk.model;

import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;

import java.util.List;

/**
 * 扫描界面发现新设备监听器
 */

public interface ScanIotDevicesListener {
    /**
     * 扫描到新设备的回调
     */
    void onScanning(IotDevice device);

    /**
     * 扫描完成的回调
     */
    void onResult(List<IotDevice> scanResult);

}
