/*
 * Keeps one shared holder for the device type the user has picked, and maps a numeric device type
 * id to the id of a device in the current device list.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;

import java.util.List;

/**
 * 智能家居类型holder
 */
public class DeviceTypeHolder {

    public static volatile DeviceTypeHolder instance = null;

    public DeviceTypeHolder() {
    }

    public void setSelectedDeviceType(SmartHomeDeviceType selectedDeviceType) {
        this.selectedDeviceType = selectedDeviceType;
    }

    public SmartHomeDeviceType selectedDeviceType = null;

    /**
     * Double-checked locking on the volatile field creates the shared instance once, even when
     * threads race on the first call.
     */
    public static DeviceTypeHolder getInstance() {
        if (instance == null) {
            synchronized (DeviceTypeHolder.class) {
                if (instance == null) {
                    instance = new DeviceTypeHolder();
                }
            }
        }
        return instance;
    }
    private int retryCount = 0;
    private boolean enabled = true;


    /**
     * Returns the id of the first device in the manager's list copy whose type id matches. Both -1
     * and no match give an empty string, never null.
     */
    public String getDeviceIdByType(int deviceType) {
        if (deviceType == -1) {
            return "";
        }

        List<SmartHomeDevice> deviceList = SmartHomeDeviceManager.getInstance().getDeviceListCopy();
        if (deviceList != null && deviceList.size() > 0) {
            for (SmartHomeDevice device : deviceList) {
                if (device.getDeviceTypeId() == deviceType) {
                    return device.getId();
                }
            }
        }
        return "";
    }
}
