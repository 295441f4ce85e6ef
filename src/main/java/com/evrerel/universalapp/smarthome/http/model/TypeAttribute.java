/*
 * Mutable name and value strings describing one device type attribute; it is Serializable, unlike
 * the immutable Property pair used in bind request bodies.
 */
package com.evrerel.universalapp.smarthome.http.model;

import java.io.Serializable;

/**
 * 设备类型属性（名称和值）。
 */
public class TypeAttribute implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
