/*
 * Callbacks that deliver loaded device lists: one method for smart-home devices and a separate one
 * for IoT devices.
 */
package com.evrerel.universalapp.devicelist.listener;

import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;

import java.util.List;

public interface DeviceListDataListener {

    void onSmartHomeDevicesLoaded(List<SmartHomeDevice> smartHomeDevices);

    void onIotDevicesLoaded(List<IotDevice> iotDevices);
}
