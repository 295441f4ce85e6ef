/*
 * Describes a request as a method name, which defaults to POST, and three maps for headers, body
 * parameters and query parameters, all of which toString prints.
 */
package com.evrerel.universalapp.base.http2;

import java.util.HashMap;
import java.util.Map;

public class Config {
    @Override
    public String toString() {
        return "Config{" +
                ", requestMethod='" + requestMethod + '\'' +
                ", header=" + header +
                ", postParams=" + postParams +
                ", getParams=" + getParams +
                '}';
    }

    public @interface REQUESTMETHOD {
    }

    private String requestMethod = "POST";
    private Map<String, Object> header = new HashMap<>();
    private Map<String, Object> postParams = new HashMap<>();
    private Map<String, Object> getParams = new HashMap<>();
}
