/*
 * Serializable mutable holder of three strings (name, index and value) with plain getters and
 * setters.
 */
package com.evrerel.universalapp.sdk.model;

import java.io.Serializable;

/**
 * 设备参数：名称、序号和值。
 */
public class Parameter implements Serializable {
    /**
     * DeviceParameterHelper.getParameterValue matches this field exactly and case-sensitively.
     */
    private String name;
    private String index;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
