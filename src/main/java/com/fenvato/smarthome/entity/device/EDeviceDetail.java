/*
 * Holds one device's detail record and turns its raw fields into the values the app uses: signal
 * and battery get a default when absent, and the text status becomes the same 0/1/2 code that
 * ECommDevice.online uses.
 */
package com.fenvato.smarthome.entity.device;

import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

/**
 * 设备详情获取相关定义
 */
public class EDeviceDetail {

    public DeviceTypeEnums deviceType;/// 设备类型
    public IotPlatformTypeEnums devicePlatform;
    public String name;/// 设备名称
    public String remark;/// 设备昵称
    public String deviceStatus;// 设备状态，分sleep, online, offline
    public String gatewayMac;/// 设备挂载时的网关mac

    public String deviceSn;/// uuid
    public String deviceUuid;/// 设备物理序列号
    public String deviceMac; // 设备mac地址
    public Long bindTime;/// 绑定时间Timestamp类型，精确到s
    public Long onoffTime;/// 开关机时间, 精确到s
    public String faultCode; // 故障异常码

    public Long lastUpdateTime;/// Mqtt时间戳
    public Integer battery;
    public Integer signal;
    public String deviceModelJson; // 设备型号

    public String hardwareVersion; // 硬件版本
    public String firmwareVersion; // 固件版本
    public String manufacture;     // 厂商
    public String productName;/// 产品名字

    public int getSignal() {
        // The boxed value may be missing from the response; null yields 80 instead of failing on
        // unboxing.
        return (signal != null) ? signal : 80;
    }

    public int getBattery() {
        return (battery != null) ? battery : 80;
    }

    public int getOnlineStatus() {
        // offline 离线 0，online 在线 1，sleep 休眠 2，其他视为离线
        if ("offline".equalsIgnoreCase(deviceStatus)) {
            return 0;
        }
        if ("online".equalsIgnoreCase(deviceStatus)) {
            return 1;
        }
        if ("sleep".equalsIgnoreCase(deviceStatus)) {
            return 2;
        }
        // Matching ignores case, so "ONLINE" gives 1; a null deviceStatus matches nothing and
        // lands here as 0.
        return 0;
    }
}
