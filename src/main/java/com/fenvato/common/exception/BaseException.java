/*
 * Abstract checked exception; subclasses supply an error code, a message and a logout flag, while
 * the constructor's message goes to Exception unchanged.
 */
package com.fenvato.common.exception;

/**
 * 服务端返回的业务异常的基类：错误码、错误信息，以及是否需要重新登录
 */
public abstract class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }

    /**
     * 错误码
     */
    public abstract String getErrorCode();

    /**
     * 错误信息
     */
    public abstract String getErrorMsg();

    /**
     * 是否需要登出（登录态失效）
     */
    public abstract boolean isLogout();
}
