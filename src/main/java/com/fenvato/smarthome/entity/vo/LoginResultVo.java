/*
 * Holds a login result: the file server URL, the token, the user and the available operators.
 * @Keep keeps code shrinking from removing or renaming it.
 */
package com.fenvato.smarthome.entity.vo;

import android.support.annotation.Keep;

import com.fenvato.smarthome.entity.EUser;

import java.util.List;

/**
 * 登陆vo
 */
@Keep
public class LoginResultVo {
    //文件服务地址
    public String fileServerUrl;
    public String token;
    public EUser user;
    public List<OperatorsBean> operators;

    public static class OperatorsBean {
        public long operatorsId;   // 运营商ID
        public String name;
    }
}
