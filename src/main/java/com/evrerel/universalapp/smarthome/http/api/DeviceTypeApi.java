package com.evrerel.universalapp.smarthome.http.api;

import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceBrandsAndPopularDeviceTypes;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceTypeEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit takes the {prefix} value as already encoded, so a slash inside it stays a path separator. The value is
 * joined to appconfig/ with no separator, so it must supply its own.
 */
public interface DeviceTypeApi {
    @GET("espapi/cloud/json/deviceTypes")
    Observable<SmWrapperDeviceTypeEntity> getDeviceTypes(@Query("version") String version);

    /**
     * 根据属性获取设备类型列表
     */
    @GET("espapi/cloud/json/deviceTypes")
    Observable<SmWrapperDeviceTypeEntity> getDeviceTypesByAttribute(@Query("attrName") String attrName, @Query("attrValue") String attrValue, @Query("version") String version);

    /**
     * 获取品牌和品牌列表。
     */
    @GET("{prefix}appconfig/categories.json")
    Observable<SmartHomeDeviceBrandsAndPopularDeviceTypes> getBrandsAndPopularTypes(@Path(value = "prefix", encoded = true) String prefix);
}
