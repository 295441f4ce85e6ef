/*
 * Plain public-field holder with no behavior.
 */
package com.fenvato.smarthome.entity.vo;

import android.support.annotation.Keep;

/**
 * 注册的请求
 */
@Keep
public class RegisterVo {

    public String mobilePhone;
    public String password;
    public String checkCode; //短信验证码
}
