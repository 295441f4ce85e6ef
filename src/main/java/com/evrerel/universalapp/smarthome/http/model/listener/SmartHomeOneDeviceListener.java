/*
 * Single-method callback delivering one SmartHomeDevice from a device lookup.
 */
package com.evrerel.universalapp.smarthome.http.model.listener;

import com.evrerel.universalapp.sdk.model.SmartHomeDevice;

/**
 * 单个设备的查询结果。
 */
public interface SmartHomeOneDeviceListener {
    void onGetDevice(SmartHomeDevice device);
}
