/*
 * Paged API response that maps the server's errorCode, success and msg fields onto ApiResponse,
 * and adds a total count, one page of rows and an optional data object.
 */
package com.fenvato.smarthome.entity;

import com.fenvato.common.base.ApiResponse;

import java.util.List;

/**
 * 分页返回结果
 */
public class DataPageResult<T> implements ApiResponse<T> {

    public String errorCode;
    public Boolean success;
    public String msg;

    public Integer total;
    public List<T> rows;
    public T data;

    @Override
    public boolean isSuccess() {
        // A null success flag counts as false, so a response passes only if the flag is true or
        // errorCode is exactly "-200".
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

    /**
     * Returns true when the server total is larger than the rows on this page, e.g. total 25 with
     * 10 rows gives true. A null total gives false; rows must be non-null whenever total is set.
     */
    public boolean haoNomoreData(){
        return total != null && total > rows.size();
    }

}
