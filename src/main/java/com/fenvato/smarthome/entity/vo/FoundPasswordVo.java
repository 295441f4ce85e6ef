/*
 * Plain public-field holder with no behavior.
 */
package com.fenvato.smarthome.entity.vo;

import android.support.annotation.Keep;

/**
 * 找回密码的请求
 */
@Keep
public class FoundPasswordVo {

    public String mobilePhone;
    public String password;
    public String prePassword; //确认密码
    public String checkCode; //短信验证码
}
