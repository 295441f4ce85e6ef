/*
 * Callback that hands over a whole list of device history entries in one call.
 */
package com.evrerel.universalapp.sdk.model;

/**
 * 设备历史数据回调。
 */
public interface GetDeviceHistoryListener {
    void getDeviceHistory(java.util.List<DeviceHistoryInfo> history);
}
