/*
 * Maps each device type to the string returned by getValue. Most strings equal the constant name,
 * while WATER_LOGGING_SENSOR and HORN_BOX use numeric codes.
 */
package com.fenvato.smarthome.entity.emun;

public enum DeviceTypeEnums {

    DOOR_LOCK("DOOR_LOCK"),
    DOORBELL("DOORBELL"),
    WATER_LOGGING_SENSOR("30534"),  // 水浸传感器
    HORN_BOX("30531"),              // 声光
    WATER_METER("WATER_METER"),     // 水表
    GATEWAY("GATEWAY")              // 网关

    ;

    private DeviceTypeEnums(String s) {
        iotType = s;
    }

    private String iotType;

    public String getValue() {
        return iotType;
    }

}
