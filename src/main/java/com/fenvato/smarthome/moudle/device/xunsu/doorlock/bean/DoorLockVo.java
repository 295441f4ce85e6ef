/*
 * A serializable carrier for door-lock data, passed between the binding screens as an intent
 * extra. Platform and type default to fixed enum values, and secCode is filled in from a server
 * response before binding.
 */
package com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean;

import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

import java.io.Serializable;

public class DoorLockVo implements Serializable {
    /**绑定设备返回的设备id*/
    public String deviceId;
    /**绑定设备返回的设备名称*/
    public String deviceName;
    /**绑定设备返回的设备型号*/
    public String deviceModelNumber;
    /**绑定设备返回的设备所属产品*/
    public IotPlatformTypeEnums devicePlatform=IotPlatformTypeEnums.GALAXY_WIND;
    public DeviceTypeEnums deviceType= DeviceTypeEnums.DOOR_LOCK;
    public String familyCode;
    public String secCode;
    public String deviceParentId;
}
