/*
 * Operations a device list screen calls on its presenter: scanning, refreshing, switching and
 * updating devices, plus start and stop hooks. register2 asks for event subscription, which start
 * then restores.
 */
package com.evrerel.universalapp.devicelist.presenter;

import com.evrerel.universalapp.sdk.model.SmCallBackListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;

/**
 * 主要功能： 设备列表操作接口
 */
public interface DevicePresenter {

    void scanDevices();

    void refreshDevices();

    void register2();

    void controlDevice(SmartHomeDevice smartHomeDevice, boolean status);

    void updateParameter(SmartHomeDevice smartHomeDevice, String tag, boolean status);

    void setListener(SmCallBackListener mSmCallBackListener);

    void start();

    void stop();
}
