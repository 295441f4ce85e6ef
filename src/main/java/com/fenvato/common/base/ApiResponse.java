/*
 * Contract for a server reply: return code, message and success flag.
 */
package com.fenvato.common.base;

public interface ApiResponse<T> {

    String getRetcode();

    String getMessage();

    boolean isSuccess();
}
