/*
 * Outer holder for binding request data; its nested DeviceParam is an immutable key/value pair
 * that is set once in the constructor and cannot change afterwards.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

/**
 * 绑定设备请求的数据。
 */
public class SmartHomeDeviceTypeRequestDataRepository {

    /**
     * 绑定时上报的一项设备属性（名称和值）。
     */
    public static class DeviceParam {
        private final String key;
        private final String value;

        public DeviceParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
