/*
 * Single-constant enum that carries the wire code each account type is sent as.
 */
package com.fenvato.smarthome.entity.emun;

/**
 * 账号类型，查询账号是否注册时按 value 发送
 */
public enum AccountTypeEnum {
    /**
     * 手机号
     */
    MOBILE_PHONE("1");

    /**
     * Wire code for this type; MOBILE_PHONE holds "1".
     */
    private final String value;

    AccountTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
