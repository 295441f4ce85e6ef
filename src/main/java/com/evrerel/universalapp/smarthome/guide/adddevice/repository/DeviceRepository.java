/*
 * Declares the device catalogue that the add-device guide reads: all device types, brands, popular
 * types, and types filtered by brand, device type or category. The list queries take a cache key
 * and deliver their result through an OnRequestDataListener callback instead of a return value.
 * The id lookups and the two boolean checks return their answer directly. refreshDeviceData
 * reloads the data and reports only success or failure through its listener.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.repository;

import android.support.annotation.NonNull;

import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;

import java.util.List;

public interface DeviceRepository {

    /**
     * 是否已有带品牌的设备类型
     */
    boolean hasDeviceTypes();

    /**
     * 获取所有设备
     */
    void getDeviceTypes(@NonNull String cacheKey, @NonNull OnRequestDataListener<List<SmartHomeDeviceType>> listener);

    /**
     * 获取设备品牌
     */
    void getDeviceBrands(@NonNull String cacheKey, @NonNull OnRequestDataListener<List<SmartHomeDeviceBrand>> listener);

    /**
     * 获取常用设备
     */
    void getPopularDeviceTypes(@NonNull String cacheKey, @NonNull OnRequestDataListener<List<SmartHomeDeviceType>> listener);

    /**
     * 获取某品牌下的设备
     */
    void getDeviceTypesByBrand(@NonNull String cacheKey, @NonNull String brandName, @NonNull OnRequestDataListener<List<SmartHomeDeviceType>> listener);

    /**
     * 获取某品牌下的某类设备
     */
    void getDeviceTypesByBrandAndType(@NonNull String cacheKey, @NonNull String brandName, SmartHomeConstant.DeviceType deviceType, @NonNull OnRequestDataListener<List<SmartHomeDeviceType>> listener);

    /**
     * 获取某移动应用类别下的设备
     */
    void getDeviceTypesByCmccCategory(@NonNull String cacheKey, @NonNull String category, @NonNull OnRequestDataListener<List<SmartHomeDeviceType>> listener);

    /**
     * 获取某类别下的全部设备
     */
    void getDeviceTypesOfCategory(@NonNull String cacheKey, @NonNull String category, @NonNull OnRequestDataListener<List<SmartHomeDeviceType>> listener);

    /**
     * Takes no cache key and no listener, so it answers from data the implementation already
     * holds.
     */
    boolean containsDeviceType(int id);

    /**
     * 通过 typeId获得设备类别
     */
    SmartHomeDeviceType getDeviceTypeById(int typeId);

    /**
     * The second argument is a flag; DeviceRepositoryImpl's one-argument form passes true for it.
     */
    SmartHomeDeviceType getDeviceTypeById(int typeId, boolean force);

    /**
     * The argument is a device type id, not a brand id; the result is the brand that owns that
     * type, or null.
     */
    SmartHomeDeviceBrand getDeviceBrandById(int typeId);

    /**
     * 从网络刷新设备类型
     */
    void refreshDeviceData(String cacheKey, OnRequestDataListener<Object> listener);
}
