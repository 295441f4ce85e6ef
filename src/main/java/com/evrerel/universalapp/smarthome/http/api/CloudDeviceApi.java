package com.evrerel.universalapp.smarthome.http.api;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Same endpoints as CloudApi, but every call returns a raw ResponseBody that the caller parses and
 * must close. Path values must not be null, or Retrofit throws. Each List element becomes its own
 * repeated query, e.g. paramName=a&paramName=b, and null query values are omitted.
 * getParametersByDate and its filtered form hit the same path.
 */
public interface CloudDeviceApi {
    /**
     * 根据设备id获取设备(直连设备、topDevice,子设备)信息
     *
     * @param checkConnected 是否要进行连接性检查
     */
    @GET("espapi/cloud/json/devices/{deviceId}")
    Observable<ResponseBody> getDevice(@Path("deviceId") String deviceId, @Query("checkConnected") boolean checkConnected);

    /**
     * 获取设备(直连设备、topDevice, 子设备)属性
     *
     * @param paramNames 参数的name
     * @param paramIndex 参数的index
     */
    @GET("espapi/cloud/json/devices/{deviceId}/parameters")
    Observable<ResponseBody> getParameters(@Path("deviceId") String deviceId, @Query("paramName") List<String> paramNames, @Query("paramIndex") List<String> paramIndex);

    /**
     * 更新设备(直连设备、topDevice, 子设备)属性
     */
    @PUT("espapi/cloud/json/devices/{deviceId}/parameters")
    Observable<ResponseBody> updateParameters(@Path("deviceId") String deviceId, @Body RequestBody body);

    /**
     * 获取某一时间段以后的参数值
     *
     * @param startDate         时间(此时间点开始查查询改之后的参数变化)
     * @param paramsTikcetParam 当前时间段参数信息
     */
    @GET("espapi/cloud/json/devices/{deviceId}/parametersByDate/{startDate}")
    Observable<ResponseBody> getParametersByDate(@Path("deviceId") String deviceId, @Path("startDate") Long startDate, @QueryMap Map<String, Object> paramsTikcetParam);

    /**
     * 获取某一时间段以后的某些参数值
     *
     * @param startDate         时间(此时间点开始查查询改之后的参数变化)
     * @param paramsTikcetParam 当前时间段参数信息
     * @param paramName         需要的参数name
     */
    @GET("espapi/cloud/json/devices/{deviceId}/parametersByDate/{startDate}")
    Observable<ResponseBody> getParametersByDateFiltered(@Path("deviceId") String deviceId, @Path("startDate") Long startDate, @QueryMap Map<String, Object> paramsTikcetParam,
                                     @Query("paramName") List<String> paramName);

    /**
     * 获取警告列表
     */
    @GET("espapi/cloud/json/alerts")
    Observable<ResponseBody> getAlerts(@Query("deviceId") String deviceId, @Query("startDate") long startDate, @QueryMap Map<String, Object> paramsTicket);
}
