/*
 * Extends SmBaseEntity with a list of SmartHomeDeviceType, and getDeviceType offers a shortcut to
 * the first entry in that list.
 */
package com.evrerel.universalapp.smarthome.http.model;

import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;

import java.util.List;

public class SmWrapperDeviceTypeEntity extends SmBaseEntity {

    private List<SmartHomeDeviceType> deviceTypes;
    /**
     * 获取设备类型列表
     */
    public List<SmartHomeDeviceType> getDeviceTypes(){
        return deviceTypes;
    }

    /**
     * Returns the first type, or null when the list is null or empty.
     */
    public SmartHomeDeviceType getDeviceType() {
        if (deviceTypes!=null&&deviceTypes.size()>0) {
            return deviceTypes.get(0);
        }
        return null;
    }

    /**
     * 设置设备类型列表
     *
     * @param deviceTypes 设备类型列表
     */
    public void setDeviceTypes(List<SmartHomeDeviceType> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }



}
