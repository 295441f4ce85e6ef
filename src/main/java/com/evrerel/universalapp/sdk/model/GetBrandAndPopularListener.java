/*
 * Callback that delivers the popular device type ids and the brand list together in one call.
 */
package com.evrerel.universalapp.sdk.model;

/**
 * 品牌和热门设备类型回调，失败时两者均为 null。
 */
public interface GetBrandAndPopularListener {
    void getBrandAndPopularDevice(java.util.List<Integer> popularDeviceTypeIds, java.util.List<SmartHomeDeviceBrand> brands);
}
