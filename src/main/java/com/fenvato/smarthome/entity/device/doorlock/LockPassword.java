/*
 * Identifies one lock password by its id, its lock and the device's platform.
 */
package com.fenvato.smarthome.entity.device.doorlock;

import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

public class LockPassword {
    public String passwordId;
    public IotPlatformTypeEnums devicePlatform; // 设备的平台
    public String lockId;
}
