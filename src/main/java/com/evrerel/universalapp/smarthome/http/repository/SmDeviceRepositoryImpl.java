/*
 * Wraps CloudApi calls for device parameters, parameter history, alerts, device attributes and
 * settings, and implements DeviceTypeService. Each call composes SmBaseTransformer, so it
 * subscribes on the IO scheduler, fails on result code 2, and renews the api key before trying
 * again. The list calls then replace a missing list with an empty one. getDeviceType and
 * updateSettings also pass the stored view to RetrofitManager.bindLifecycle, and the chosen
 * constructor decides both that view and whether CloudApi comes from createService or
 * createOtherService.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import android.text.TextUtils;

import com.evrerel.universalapp.base.view.BaseView;
import com.evrerel.universalapp.sdk.model.DeviceHistoryInfo;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.http.api.CloudApi;
import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperAlertRspEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceRspEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperDeviceTypeEntity;
import com.evrerel.universalapp.smarthome.http.model.SmWrapperHistoryRspEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class SmDeviceRepositoryImpl implements DeviceTypeService {

    /**
     * Set once by whichever constructor runs and used by every request method.
     */
    private CloudApi deviceApi;
    private BaseView view;

    /**
     * view stays null with this constructor. getDeviceType and updateSettings pass it to bindLifecycle
     * as it is.
     */
    public SmDeviceRepositoryImpl() {
        deviceApi = RetrofitManager.getInstance()
                .createService(CloudApi.class);
    }

    public SmDeviceRepositoryImpl(BaseView view) {
        deviceApi = RetrofitManager.getInstance()
                .createService(CloudApi.class);
        this.view = view;
    }

    /**
     * Like the view constructor, except that CloudApi is built through
     * RetrofitManager.createOtherService instead of createService.
     */
    public SmDeviceRepositoryImpl(BaseView view, int para) {
        deviceApi = RetrofitManager.getInstance()
                .createOtherService(CloudApi.class);
        this.view = view;
    }


    public Observable<List<SmartHomeDevice>> fetchDevices(String type) {
        return deviceApi.getDeviceParameters(type)
                .compose(new SmBaseTransformer<SmWrapperDeviceRspEntity>())
                .map(new Function() {
                    @Override
                    public Object apply(Object deviceRspEntity) throws Exception {
                        return extractDevices((SmWrapperDeviceRspEntity) deviceRspEntity);
                    }

                    public List<SmartHomeDevice> extractDevices(SmWrapperDeviceRspEntity rspEntity) throws Exception {
                        // A null list becomes a new empty list, so a reply with no devices emits
                        // an empty list rather than null.
                        return rspEntity.getDevices() == null ? new ArrayList<SmartHomeDevice>() : rspEntity.getDevices();
                    }
                });
    }

    public Observable<List<DeviceHistoryInfo>> fetchHistory(String sn, long time, boolean param) {
        return deviceApi.getParameterHistory(sn, time, param)
                .compose(new SmBaseTransformer<SmWrapperHistoryRspEntity>())
                .compose(new HistoryTransformer());
    }

    /**
     * Holds no fields of its own, and fetchHistory builds a new one for each call.
     */
    class HistoryTransformer implements ObservableTransformer<SmWrapperHistoryRspEntity, List<DeviceHistoryInfo>> {
        @Override
        public ObservableSource<List<DeviceHistoryInfo>> apply(Observable<SmWrapperHistoryRspEntity> upstream) {
            return upstream.map(new Function() {
                @Override
                public Object apply(Object historyRspEntity) {
                    return extractReadings((SmWrapperHistoryRspEntity) historyRspEntity);
                }

                public List<DeviceHistoryInfo> extractReadings(SmWrapperHistoryRspEntity rspEntity) {
                    return rspEntity.getReadings() == null ? new ArrayList<DeviceHistoryInfo>() : rspEntity.getReadings();
                }
            });
        }
    }

    /**
     * 获取设备告警信息
     */
    public Observable<List<DeviceHistoryInfo>> fetchAlerts(String sn, long end, long start) {
        return deviceApi.getAlerts(sn, end, start)
                .compose(new SmBaseTransformer<SmWrapperAlertRspEntity>())
                .map(new Function() {
                    @Override
                    public Object apply(Object alertEntity) {
                        return extractAlerts((SmWrapperAlertRspEntity) alertEntity);
                    }

                    public List<DeviceHistoryInfo> extractAlerts(SmWrapperAlertRspEntity alertRspEntity) {
                        // A reply without alerts yields an empty list instead of null.
                        return alertRspEntity.getAlerts() == null ? new ArrayList<DeviceHistoryInfo>() : alertRspEntity.getAlerts();
                    }
                });
    }

    /**
     * 更新设备参数
     */
    @Override
    public Observable<SmBaseEntity> updateDeviceType(String id, RequestBody requestBody) {
        // The caller checks the reply's result code; only code 2 is acted on here, by renewing the
        // key and retrying.
        return deviceApi.updateParameters(id, requestBody)
                .compose(new SmBaseTransformer<SmBaseEntity>());
    }

    /**
     * 获取设备类型
     */
    @Override
    public Observable<SmWrapperDeviceTypeEntity> getDeviceType(String id) {
        // The transformer is applied before bindLifecycle, so key renewal and retries happen
        // inside the stream that bindLifecycle receives.
        return RetrofitManager.bindLifecycle(deviceApi.getDeviceAttributes(id)
                .compose(new SmBaseTransformer<SmWrapperDeviceTypeEntity>()), view);
    }

    public Observable<SmBaseEntity> updateSettings(String sn, String keepOnAccount, String keepSlave, String clear, String keepSlaveOnGateway) {
        // map 未被使用
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(keepOnAccount)) {
            map.put("keepOnAccount", keepOnAccount);
        }
        if (TextUtils.isEmpty(keepSlave)) {
            map.put("keepSlave", keepSlave);
        }
        if (TextUtils.isEmpty(clear)) {
            map.put("clear", clear);
        }
        if (TextUtils.isEmpty(keepSlaveOnGateway)) {
            map.put("keepSlaveOnGateway", keepSlaveOnGateway);
        }
        // The four option strings go to deleteDevice exactly as given, and the reply passes
        // through the transformer and bindLifecycle in the same way as in getDeviceType.
        return RetrofitManager.bindLifecycle(deviceApi.deleteDevice(sn, keepOnAccount, keepSlave, clear, keepSlaveOnGateway)
                .compose(new SmBaseTransformer<SmBaseEntity>()), view);
    }
}
