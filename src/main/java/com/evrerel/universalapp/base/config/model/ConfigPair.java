/*
 * Key and value strings exposed only through getters; the class itself never assigns either field.
 */
package com.evrerel.universalapp.base.config.model;

public class ConfigPair {

    private String key;
    private String value;

    /**
     * 获取配置值对象键名称
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取配置值对象键值
     */
    public String getValue() {
        return value;
    }
}
