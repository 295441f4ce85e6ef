/*
 * Lists the ways a lock password can open the door, held by ENetopenLockPassword and
 * SetLockPasswordVo.
 */
package com.fenvato.smarthome.entity.device.doorlock;

public enum LockPasswordOpenTypeEnums {
    KEY,
    PASSWORD,
    IC,
    PASSWORD_IC,
    FINGER,
    FINGER_IC,
    FINGER_PASSWORD,
    FINGER_PASSWORD_IC,
    APP,
    TEMP;
}
