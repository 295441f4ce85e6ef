/*
 * Receives a device list; SmartGuide passes null when a request fails.
 */
package com.evrerel.universalapp.sdk;

import com.evrerel.universalapp.sdk.model.SmartHomeDevice;

import java.util.List;

public interface SmartHomePublicListener {
    /**
     * 获取远程设备列表
     */
    void onGetDeviceList(List<SmartHomeDevice> deviceList);
}
