/*
 * Serializable range holder whose minimum and maximum are kept as strings, so callers parse them
 * and handle null themselves before any numeric comparison.
 */
package com.evrerel.universalapp.smarthome.http.model;

import java.io.Serializable;

/**
 * 属性的取值范围。
 */
public class AllowedValueRange implements Serializable {
    private String minimum;
    private String maximum;

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }
}
