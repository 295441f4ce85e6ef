/*
 * Retrofit declarations for binding a device, updating it, and reading one device or the whole
 * device list, each mapped to a typed entity.
 */
package com.evrerel.universalapp.smarthome.http.api;

import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperBindRspEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceRspEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceApi {

    /**
     * The leading slash makes this path resolve from the host root, dropping any path part of the
     * base URL. deviceId, deviceType and authToken are query values and are left out when null.
     */
    @POST("/espapi/cloud/json/devices")
    Observable<SmWrapperBindRspEntity> bindDevice(@Query("deviceId")String deviceId,
                                         @Query("deviceType")String deviceType,
                                         @Query("authToken")String authToken,
                                         @Body RequestBody body);

    /**
     * Path values must not be null, or Retrofit throws when building the request.
     */
    @PUT("espapi/cloud/json/devices/{deviceId}")
    Observable<SmBaseEntity> updateDevice(@Path("deviceId") String deviceId, @Body RequestBody body);

    @GET("espapi/cloud/json/devices/{deviceId}")
    Observable<SmWrapperDeviceEntity> getDevice(@Path("deviceId") String deviceId, @Query("checkConnected") boolean checkConnected);

    /**
     * Without a deviceId path segment this returns the list of devices rather than a single one.
     */
    @GET("espapi/cloud/json/devices")
    Observable<SmWrapperDeviceRspEntity> getDevices(@Query("checkPersistent")boolean checkPersistent);

}
