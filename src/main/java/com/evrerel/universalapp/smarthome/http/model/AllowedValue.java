/*
 * Serializable mutable pair of strings, the raw value content and its readable description, with
 * plain getters and setters.
 */
package com.evrerel.universalapp.smarthome.http.model;

import java.io.Serializable;

/**
 * 属性的一个可选值：取值和描述。
 */
public class AllowedValue implements Serializable {
    private String content;
    private String desc;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
