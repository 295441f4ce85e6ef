/*
 * Public-field holder for the device details in a pushed message, with getters for most fields.
 */
package com.fenvato.smarthome.entity.message;

import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

import java.util.Map;

/**
 * 设备消息里推送的设备信息（消息的 data 字段）
 */
public class PushedDevice {

    public String deviceUuid;
    public String deviceName;
    public DeviceTypeEnums devicetype;
    public IotPlatformTypeEnums deviceIotPlatform;
    /**
     * Boxed, so it is null when the message carried no level and callers must check before
     * unboxing.
     */
    public Integer level;
    /**
     * 设备事件时间（毫秒）
     */
    public Long time;
    /**
     * 事件附带的数据，如 password、passwordId、retCode
     */
    public Map<String, String> description;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public DeviceTypeEnums getDevicetype() {
        return devicetype;
    }

    public IotPlatformTypeEnums getDeviceIotPlatform() {
        return deviceIotPlatform;
    }

    public Integer getLevel() {
        return level;
    }

    public Long getTime() {
        return time;
    }

    public Map<String, String> getDescription() {
        return description;
    }
}
