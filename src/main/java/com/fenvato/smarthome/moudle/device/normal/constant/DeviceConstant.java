/*
 * Shared constants: the request code for the bind flow and the string keys used for extras in
 * intents passed between device screens.
 */
package com.fenvato.smarthome.moudle.device.normal.constant;

public interface DeviceConstant {
    int REQUEST_CODE_BIND = 100;
    String DEVICE_ID = "DEVICE_ID";
    String DEVICE_NAME = "DEVICE_NAME";
    String DEVICE_PLATFORM = "DEVICE_PLATFORM";
    //添加的数据
    String REQUEST_DATA = "data";
    String DEVICE_STARTTIME = "DEVICE_STARTTIME";
    String DEVICE_ENDTIME = "DEVICE_ENDTIME";
    String DEVICE_PWD = "devicePwd";

    //push_type
    String PUSH_TYPE = "push_type";


}
