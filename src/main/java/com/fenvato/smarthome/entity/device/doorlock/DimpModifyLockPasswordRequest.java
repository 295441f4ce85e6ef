/*
 * Plain public-field holder with no behavior: passwordId picks the entry on lock deviceId whose
 * user name becomes userName.
 */
package com.fenvato.smarthome.entity.device.doorlock;

import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

/**
 * 修改门锁密码（用户）名称的请求
 */
public class DimpModifyLockPasswordRequest {

    public IotPlatformTypeEnums devicePlatform;
    public String deviceId;
    public String passwordId;
    public String userName;
}
