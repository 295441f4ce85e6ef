/*
 * Records where a lock password was created. ENetopenLockPassword treats a missing source as LOCK.
 */
package com.fenvato.smarthome.entity.device.doorlock;

/**
 * description：密码的来源
 */

public enum PasswordSourceEnums {
    APP,    // 应用界面
    LOCK    // 设备界面
    ;
}
