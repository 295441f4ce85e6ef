package com.fenvato.smarthome.entity.device.doorbell;

/**
 * 设备状态查询（/device/cmcc/device/isOnline）的返回数据
 */
public class DoorbellState {

    /**
     * online / offline / sleep
     */
    public String deviceStatus;
}
