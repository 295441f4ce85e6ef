/*
 * Holds a third-party token response whose payload arrives as a JSON string in data. getToken
 * parses that string into HWAccessToken again on every call.
 */
package com.fenvato.smarthome.entity;

import android.text.TextUtils;

import com.fenvato.common.utils.JsonUtils;

/**
 * <p>
 * 第三方token
 * </p>
 *
 */
public class EHwAccessToken {

    /** 状态码*/
    public Integer statusCode;
    public String data;

    /**
     * Returns null for null or empty data. Otherwise it returns whatever JsonUtils.fromJson
     * produces for the string.
     */
    public HWAccessToken getToken() {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return JsonUtils.fromJson(data, HWAccessToken.class);
    }

    public class HWAccessToken {
        /** 错误码 */
        public String error_code;
        /** 错误信息  */
        public String error_msg;
        /** 访问令牌  */
        public String access_token;
        /** 有效期（秒）  */
        public String expiresSeconds;
    }
}
