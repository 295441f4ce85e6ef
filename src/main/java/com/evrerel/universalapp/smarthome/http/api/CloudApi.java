/*
 * Retrofit declarations for cloud device calls whose JSON replies Gson maps into typed wrapper
 * entities. They cover reading and writing device parameters, alerts within a time window,
 * parameter history from a start time, unbinding, and reading device attributes by id. Path values
 * must not be null, or Retrofit throws when the request is built.
 */
package com.evrerel.universalapp.smarthome.http.api;

import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperAlertRspEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceRspEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceTypeEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperHistoryRspEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths resolve below the base URL of whichever Retrofit instance creates this interface.
 * In getParameterHistory, the includeSelf argument is sent unchanged under the query name
 * ignoreInitValue.
 */
public interface CloudApi {
    /**
     * 根据设备id获取设备属性
     */
    @GET("espapi/cloud/json/devices/{deviceId}/parameters")
    Observable<SmWrapperDeviceRspEntity> getDeviceParameters(@Path("deviceId") String deviceId);

    /**
     * 获取警告列表
     */
    @GET("espapi/cloud/json/alerts")
    Observable<SmWrapperAlertRspEntity> getAlerts(@Query("deviceId") String deviceId, @Query("startDate") long startDate, @Query("endDate") long endDate);

    /**
     * 获取历史数据
     */
    @GET("espapi/cloud/json/devices/{deviceId}/parametersByDate/{startDate}")
    Observable<SmWrapperHistoryRspEntity> getParameterHistory(@Path("deviceId") String deviceId, @Path("startDate") Long startDate, @Query("ignoreInitValue") boolean includeSelf);

    /**
     * 解绑设备
     */
    @DELETE("espapi/cloud/json/devices/{deviceId}")
    Observable<SmBaseEntity> deleteDevice(@Path("deviceId") String deviceId,
                                        @Query("keepOnAccount") String keepOnAccount,
                                        @Query("keepSlave") String keepSlave,
                                        @Query("clear") String clear,
                                        @Query("keepSlaveOnGateway") String keepSlaveOnGateway
    );

    /**
     * Shares its path with getDeviceParameters, and only the HTTP method tells the two apart. The
     * body is sent as given, so the caller builds the JSON, for example with
     * RetrofitManager.buildParamsBody.
     */
    @PUT("espapi/cloud/json/devices/{deviceId}/parameters")
    Observable<SmBaseEntity> updateParameters(@Path("deviceId") String deviceId, @Body RequestBody body);

    /**
     * 获取设备属性
     */
    @GET("partner/app/deviceId/attributes")
    Observable<SmWrapperDeviceTypeEntity> getDeviceAttributes(@Query("deviceId") String deviceId);
}
