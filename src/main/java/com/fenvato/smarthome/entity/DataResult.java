/*
 * Single-object API response that maps the server's errorCode, success and msg fields onto
 * ApiResponse.
 */
package com.fenvato.smarthome.entity;

import com.fenvato.common.base.ApiResponse;

/**
 * 返回结果
 */
public class DataResult<T> implements ApiResponse<T> {

    public String errorCode;
    public Boolean success;
    public String msg;
    public T data;

    @Override
    public boolean isSuccess() {
        // Success means the flag is true or errorCode equals "-200", the same rule as the paged
        // result.
        return (success != null && success) || "-200".equals(errorCode);
    }

    @Override
    public String getRetcode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return msg;
    }

}
