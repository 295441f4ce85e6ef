/*
 * Serializable carrier for a request to set a lock password. It holds the id and text, the
 * validity window from startTime to endTime, the target family, device, gateway and platform, and
 * the password's type, role, source and open method.
 */
package com.fenvato.smarthome.entity.device.doorlock;

import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

import java.io.Serializable;

public class SetLockPasswordVo implements Serializable {
    public String passwordId;
    public String password;
    public Long startTime;
    public Long endTime;
    public String familyCode;
    public String deviceUuid;
    public String userName;
    public String gatewayMac;
    public String productName;
    public LockPasswordOpenTypeEnums openType;
    public LockPasswordTypeEnums passwordType;
    public PasswordRoleEnums passwordRole;
    public PasswordSourceEnums passwordSource;
    public IotPlatformTypeEnums devicePlatform; // 设备的平台
    public String manufacture;
}
