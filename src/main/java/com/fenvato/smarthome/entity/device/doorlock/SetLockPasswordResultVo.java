/*
 * Plain public-field holder; passwordId identifies the generated password entry.
 */
package com.fenvato.smarthome.entity.device.doorlock;

/**
 * 生成临时密码的结果
 */
public class SetLockPasswordResultVo {

    public String passwordId;
    /**
     * 密码明文
     */
    public String password;
}
