/*
 * Immutable name/value pair: both fields are set only in the constructor and have getters but no
 * setters.
 */
package com.evrerel.universalapp.smarthome.http.model.base;

/**
 * 绑定请求体中的一项属性：{"name":..,"value":..}。
 */
public class Property {
    private String name;
    private String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
