/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.evrerel.universalapp.smarthome.http.exception;

/**
 * 云端返回 resultCode 2：API_KEY 失效，需重新获取。
 */
public class ApiKeyInvalidException extends RuntimeException {
    public ApiKeyInvalidException(String message) {
        super(message);
    }
}
