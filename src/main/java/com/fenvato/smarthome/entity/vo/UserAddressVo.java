/*
 * Plain public-field holder with no behavior.
 */
package com.fenvato.smarthome.entity.vo;

import android.support.annotation.Keep;

/**
 * 绑定用户地址的请求（/user/bindUserAddress）
 */
@Keep
public class UserAddressVo {

    public String address;
}
