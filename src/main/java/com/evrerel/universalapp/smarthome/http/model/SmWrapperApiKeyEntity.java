/*
 * Login-by-key reply extending SmBaseEntity with one string field carrying the returned key.
 */
package com.evrerel.universalapp.smarthome.http.model;

/**
 * loginByKey 的响应，key 为 API_KEY。
 */
public class SmWrapperApiKeyEntity extends SmBaseEntity {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
