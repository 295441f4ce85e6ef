/*
 * Shared stateless singleton that scans a Parameter list in order and compares each name with
 * equals, so lookups are case-sensitive and a duplicate name resolves to its earliest entry.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import com.evrerel.universalapp.sdk.model.Parameter;

import java.util.List;

/**
 * 从设备参数列表中按名称取值
 */
public class DeviceParameterHelper {

    private static final DeviceParameterHelper INSTANCE = new DeviceParameterHelper();

    public static DeviceParameterHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 返回第一个名称为key的参数的值，没有时返回null
     */
    public String getParameterValue(String key, List<Parameter> parameters) {
        if (key == null || parameters == null) {
            return null;
        }
        for (Parameter parameter : parameters) {
            // Calling equals on key means a parameter whose name is null is simply skipped.
            if (key.equals(parameter.getName())) {
                return parameter.getValue();
            }
        }
        return null;
    }
}
