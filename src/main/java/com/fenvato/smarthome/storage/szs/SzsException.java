/*
 * Carries the error code and message of a failed business response, and lets callers tell a lost
 * login apart from other failures by comparing the code with CODE_TOKEN_INVALID.
 */
package com.fenvato.smarthome.storage.szs;

import com.fenvato.common.exception.BaseException;

/**
 * 业务接口返回失败时的异常，errorCode 和 msg 取自返回体
 */
public class SzsException extends BaseException {

    /**
     * 登录态失效（token 无效或过期）的错误码
     */
    public static final String CODE_TOKEN_INVALID = "-401";

    private final String errorCode;
    private final String errorMsg;

    public SzsException(String errorCode, String errorMsg) {
        // The base message joins code and message with a colon, so code "-401" and message
        // "expired" give "-401:expired".
        super(errorCode + ":" + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public boolean isLogout() {
        // The constant is on the left of equals, so a null errorCode gives false.
        return CODE_TOKEN_INVALID.equals(errorCode);
    }
}
