/*
 * Facade over the smart-home repositories and AndlinkManager3 that turns their callbacks and
 * RxJava streams into the SDK's simpler listeners. Network calls subscribe through SmBaseObserver
 * with an ObserverTag built from the request path. On failure they call the base observer's
 * onFailed and then hand the listener null or false. The device list, parameter and control calls
 * run on the io scheduler and report on the main thread, while the two history calls set no
 * schedulers. One AndlinkManager3 is created lazily and shared by both gateway methods.
 */
package com.evrerel.universalapp.sdk;

import android.content.Context;

import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.sdk.model.ControlDeviceResultListener;
import com.evrerel.universalapp.sdk.model.DeviceHistoryInfo;
import com.evrerel.universalapp.sdk.model.GetBrandAndPopularListener;
import com.evrerel.universalapp.sdk.model.GetDeviceHistoryListener;
import com.evrerel.universalapp.sdk.model.GetResultListener;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener2;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.repository.ResultCallback;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.smarthome.http.repository.SmDeviceRemoteSource;
import com.evrerel.universalapp.smarthome.http.repository.SmDeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class SmartGuide {

    private static final int CONNECT_SUCCESS = 1;
    private static final int CONNECT_FAILED = 0;

    private static SmartGuide instance = null;

    /**
     * Created on the first gateway call with that call's context; later calls reuse it and ignore
     * their own context.
     */
    private AndlinkManager3 manager3;

    private static AppLogger LOGGER = AppLogger.getLogger(SmartGuide.class.getSimpleName());

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SmartGuide getInstance() {
        if (instance == null) {
            instance = new SmartGuide();
        }
        return instance;
    }

    public void getRemoteSmartHomeDeviceList(final SmartHomePublicListener listener) {
        SmDeviceRemoteSource remoteSource = new SmDeviceRemoteSource();
        String deviceListTag = "/espapi/cloud/json/devices";
        ObserverTag deviceListObserverTag = new ObserverTag.ObserverTagBuilder()
                .setTag(deviceListTag)
                .build();
        // listDevices(true) runs on the io scheduler and the result is delivered on the main
        // thread, so the listener runs there.
        remoteSource.listDevices(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver<List<SmartHomeDevice>>(deviceListObserverTag) {
                    @Override
                    protected void onSuccess(List<SmartHomeDevice> devices, String url) {
                        listener.onGetDeviceList(devices);
                    }

                    @Override
                    protected void onFailed(int code, String failedHint) {
                        // super.onFailed runs first so the base observer's own failure handling
                        // still happens; the listener then gets null, which it has to tell apart
                        // from an empty list.
                        super.onFailed(code, failedHint);
                        listener.onGetDeviceList(null);
                    }
                });
    }

    public void getAllDeviceTypes(final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        // Device types and error hints pass straight through; the failure path skips a null
        // listener.
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestDeviceTypes(new OnRequestDataListener<List<SmartHomeDeviceType>>() {
            @Override
            public void onSuccess(List<SmartHomeDeviceType> data) {
                AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device types using platform data");
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(String errorHint) {
                if (listener != null) {
                    listener.onFailed(errorHint);
                }
            }
        });
    }

    public void getBrandsAndPopularDevices(final GetBrandAndPopularListener listener) {
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBrandsAndHotDeviceTypes(new OnRequestDataListener2<List<Integer>, List<SmartHomeDeviceBrand>>() {
            @Override
            public void onSuccess(List<Integer> popularDeviceTypeIds, List<SmartHomeDeviceBrand> deviceBrands) {
                AppLogger.getLogger(DeviceRepositoryImpl.class.getSimpleName()).logDebug("180511 debug: device brands and popular device type ids using platform data");
                if (listener != null) {
                    listener.getBrandAndPopularDevice(popularDeviceTypeIds, deviceBrands);
                }
            }

            @Override
            public void onFailed(String errorHint) {
                // Any failure is reported as two nulls, so the listener never sees the error hint.
                if (listener != null) {
                    listener.getBrandAndPopularDevice(null, null);
                }
            }
        });
    }

    public void checkGatewayAvalible(Context context, List<String> gatewayIp, final GetResultListener listener) {
        if (manager3 == null) {
            manager3 = new AndlinkManager3(context);
        }
        // gatewayIp is handed over unchanged. The listener hears the string "1" when the gateway
        // check succeeds and "0" when it fails, while progress reports and the returned maps are
        // dropped.
        manager3.checkIfGatewayReady(gatewayIp, new IResultListener() {
            @Override
            public void onSuccess(String seq, Map<String, String> returnObject) {
                listener.getResult("1");
            }

            @Override
            public void onFailed(String seq, Map<String, String> returnObject) {
                listener.getResult("0");
            }

            @Override
            public void onProgress(String seq, Map<String, String> returnObject) {
            }
        });
    }

    public void obtainVirtualGatewayAddress(Context context, final GetResultListener listener) {
        if (manager3 == null) {
            manager3 = new AndlinkManager3(context);
        }
        // The address arrives as the success string; a failure becomes null and the sequence ids
        // are dropped.
        manager3.getRemoteGatewayAddressFromInternet(new SmGeneralListener() {
            @Override
            public void onSuccess(int i, String s) {
                listener.getResult(s);
            }

            @Override
            public void onFailure(int i, String s) {
                listener.getResult(null);
            }
        });
    }

    public void controlDevice(String random, RequestBody body, final ControlDeviceResultListener listener) {
        // random fills the path segment of the tag and is also passed to updateDeviceType with the
        // body; the listener only learns true or false.
        String tag = "espapi/cloud/json/devices/" + random + "/parameters";
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder()
                .setTag(tag)
                .build();
        new SmDeviceRepositoryImpl().updateDeviceType(random, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver<SmBaseEntity>(observerTag) {
                    @Override
                    protected void onSuccess(SmBaseEntity result, String url) {
                        listener.getControlDeviceResult(true);
                    }

                    @Override
                    protected void onFailed(int code, String failedHint) {
                        super.onFailed(code, failedHint);
                        listener.getControlDeviceResult(false);
                    }
                });
    }

    public void getDeviceParameter(String deviceId, final SmartHomePublicListener listener) {
        // The tag keeps the literal {deviceId} template and appends deviceId= plus the id, so id
        // 42 gives a tag ending in parametersdeviceId=42.
        String tag = "espapi/cloud/json/devices/{deviceId}/parameters" + "deviceId=" + deviceId;
        ObserverTag parameterTag = new ObserverTag.ObserverTagBuilder()
                .setTag(tag)
                .build();
        // On failure the listener gets null.
        new SmDeviceRepositoryImpl().fetchDevices(deviceId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver<List<SmartHomeDevice>>(parameterTag) {
                    @Override
                    protected void onSuccess(List<SmartHomeDevice> result, String url) {
                        listener.onGetDeviceList(result);
                    }

                    @Override
                    protected void onFailed(int code, String failedHint) {
                        super.onFailed(code, failedHint);
                        listener.onGetDeviceList(null);
                    }
                });
    }

    /**
     * On failure the listener gets null.
     */
    public void getDeviceHistory(String deviceId, long startTime, boolean flag, final GetDeviceHistoryListener listener) {
        // deviceId d1 and startTime 1000 give a tag ending in devices/d1/parametersByDate/1000;
        // flag only reaches fetchHistory.
        String historyTag = "espapi/cloud/json/devices/" + deviceId + "/parametersByDate/" + startTime;
        ObserverTag parameterTag = new ObserverTag.ObserverTagBuilder()
                .setTag(historyTag)
                .build();
        // No subscribeOn or observeOn here, so the listener runs on whatever thread fetchHistory's
        // stream emits on, which need not be the main thread.
        new SmDeviceRepositoryImpl().fetchHistory(deviceId, startTime, flag)
                .subscribe(new SmBaseObserver<List<DeviceHistoryInfo>>(parameterTag) {
                    @Override
                    protected void onSuccess(List<DeviceHistoryInfo> result, String url) {
                        listener.getDeviceHistory(result);
                    }

                    @Override
                    protected void onFailed(int code, String failedHint) {
                        super.onFailed(code, failedHint);
                        listener.getDeviceHistory(null);
                    }
                });
    }

    public void getAlertDeviceHistory(String deviceId, long startTime, long endTime, final GetDeviceHistoryListener listener) {
        // The tag names only the device, not the time range.
        String historyTag = "espapi/cloud/json/alerts/" + deviceId;
        ObserverTag alertTag = new ObserverTag.ObserverTagBuilder()
                .setTag(historyTag)
                .build();
        // Like getDeviceHistory, this subscribes without schedulers and reports through a
        // GetDeviceHistoryListener, with null on failure.
        new SmDeviceRepositoryImpl().fetchAlerts(deviceId, startTime, endTime)
                .subscribe(new SmBaseObserver<List<DeviceHistoryInfo>>(alertTag) {
                    @Override
                    protected void onSuccess(List<DeviceHistoryInfo> result, String url) {
                        listener.getDeviceHistory(result);
                    }

                    @Override
                    protected void onFailed(int code, String failedHint) {
                        super.onFailed(code, failedHint);
                        listener.getDeviceHistory(null);
                    }
                });
    }

    /**
     * 修改设备
     */
    public void deleteDevice(String deviceId, boolean deviceMark, Boolean setting, boolean shareInfo, Boolean homeArrive, final GetResultListener listener) {
        // Each flag becomes text with String.valueOf, so a null Boolean for setting or homeArrive
        // is sent as "null". The listener goes straight to modifyDevice, which decides what it
        // receives.
        SmartHomeDeviceManager.getInstance().modifyDevice(deviceId, String.valueOf(deviceMark), String.valueOf(setting), String.valueOf(shareInfo), String.valueOf(homeArrive), listener);
    }

    public void getRemoteApikey(final GetResultListener listener) {
        // The key is passed on as the success string; any failure reaches the listener as null and
        // the error text is dropped.
        SmartHomeDeviceManager.getInstance().fetchApiKey(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                listener.getResult(result);
            }

            @Override
            public void onFailure(String errorString) {
                listener.getResult(null);
            }
        });
    }

}
