/*
 * Wraps one list entry as an untyped object tagged with an integer item type, plus a sub-device
 * count that stays 0 until set.
 */
package com.evrerel.universalapp.devicelist.model;

import java.io.Serializable;

public class DeviceListItemWrapper implements Serializable {
    /**
     * DeviceViewHolder casts this to SmartHomeDevice, so rows bound there must wrap that type.
     */
    private Object object;

    private int mItemType;

    private int mSubDeviceNum;

    public DeviceListItemWrapper(Object object, int type) {
        this.mItemType = type;
        this.object = object;
    }

    public int getSubDeviceNum() {
        return mSubDeviceNum;
    }

    public void setSubDeviceNum(int num) {
        this.mSubDeviceNum = num;
    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public Object getObject() {
        return object;
    }

}
