/*
 * Exposes DeviceApi's device-list, single-device, bind and update calls as RxJava Observables. The
 * list, single-device and update calls go through SmBaseTransformer for IO scheduling, the
 * result-code check and api-key renewal, and the list and single-device calls then unwrap the
 * reply to its payload. bindDevice only moves the subscription to the IO scheduler.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.http.api.DeviceApi;
import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperBindRspEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceRspEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class SmDeviceRemoteSource {

    private DeviceApi deviceApi;

    /**
     * The DeviceApi service is created once here and reused by every call on this instance.
     */
    public SmDeviceRemoteSource() {
        deviceApi = RetrofitManager.getInstance()
                .createService(DeviceApi.class);
    }

    /**
     * 获取设备列表
     */
    public Observable<List<SmartHomeDevice>> listDevices(boolean b) {
        return deviceApi.getDevices(b)
                .compose(new SmBaseTransformer<SmWrapperDeviceRspEntity>())
                .map(new Function() {
                    @Override
                    public Object apply(Object wrapperDeviceRspEntity) throws Exception {
                        return extractDevices((SmWrapperDeviceRspEntity) wrapperDeviceRspEntity);
                    }
                    public List<SmartHomeDevice> extractDevices(SmWrapperDeviceRspEntity entity) throws Exception {
                        List<SmartHomeDevice> devices = new ArrayList<>();
                        // A reply without a device list yields an empty list, so subscribers never
                        // receive null here.
                        return entity.getDevices() != null ? entity.getDevices() : devices;
                    }
                });
    }

    /**
     * 绑定设备
     */
    public Observable<SmWrapperBindRspEntity> bindDevice(String cpid, String macId, String uuid, RequestBody body) {
        // Without SmBaseTransformer, the bind reply reaches the caller with whatever result code
        // it carries, and there is no api-key renewal or retry.
        return deviceApi.bindDevice(cpid, macId, uuid, body)
                .subscribeOn(Schedulers.io());
    }


    /**
     * 获取单个设备信息
     */
    public Observable<SmartHomeDevice> getDevice(String sn, boolean onLine) {
        return deviceApi.getDevice(sn, onLine)
                .compose(new SmBaseTransformer<SmWrapperDeviceEntity>())
                .map(new Function() {
                    @Override
                    public Object apply(Object deviceEntity) {
                        return extractDeviceInfo((SmWrapperDeviceEntity) deviceEntity);
                    }

                    public SmartHomeDevice extractDeviceInfo(SmWrapperDeviceEntity deviceEntity) {
                        // Returns the device info as it is, with no empty fallback like the one in
                        // listDevices.
                        return deviceEntity.getDeviceInfo();
                    }
                });
    }

    public Observable<SmBaseEntity> updateDevice(String sn, RequestBody body) {
        // Only the transformer is applied, so a non-zero code other than 2 arrives as a normal
        // SmBaseEntity for the caller to check.
        return deviceApi.updateDevice(sn, body)
                .compose(new SmBaseTransformer<SmBaseEntity>());
    }
}
