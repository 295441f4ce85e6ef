/*
 * Single-method callback for a loaded DeviceModel; implementations must accept null.
 */
package com.evrerel.universalapp.smarthome.http.model.listener;

import com.evrerel.universalapp.smarthome.http.model.DeviceModel;

/**
 * 设备模型加载结果，失败时为 null。
 */
public interface DeviceModelListener {
    void getDeviceModel(DeviceModel deviceModel);
}
