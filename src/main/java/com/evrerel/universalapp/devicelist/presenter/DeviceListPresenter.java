/*
 * Presenter for the device list screen. scanDevices scans local IoT devices on a worker thread and
 * hands the list to the view on the UI thread. setListener asks the device manager for all cloud
 * devices. controlDevice sends a switch command, sets state to true, then schedules it back to
 * false after a delay once the request answers. start and stop turn the manager's timed refresh
 * and the EventBus subscription on and off. The subscription is only restored by start after
 * register2 has been called, and onEvent then pushes the manager's device list to the view.
 */
package com.evrerel.universalapp.devicelist.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.base.view.BaseView;
import com.evrerel.universalapp.devicelist.listener.DeviceListDataListener;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.Param;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.sdk.model.SmCallBackListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.devicexml.SmartHomeDeviceUtil;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.smarthome.http.repository.DeviceTypeService;
import com.evrerel.universalapp.smarthome.http.repository.RetrofitManager;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.model.SmartHomeDeviceEventRepertories;
import com.evrerel.universalapp.util.AppLogger;

import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主要功能： 设备列表数据源
 */
public class DeviceListPresenter extends DelayedStateHandler implements DevicePresenter{

    int counter = 0;
    /**
     * Passed as-is as the refresh period to startTimingRefresh.
     */
    private final int ENQUIRE_STATE_PERIOD = 60;
    private Context context;

    private DeviceListDataListener view;
    private BaseView baseView;

    private DeviceTypeService api;

    /**
     * Set only by register2, so start re-subscribes only for a presenter that asked for events at
     * least once.
     */
    private boolean busRequested;

    public DeviceListPresenter(Context context, DeviceListDataListener view, BaseView baseView, @NonNull DeviceTypeService api) {
        this.context = context;
        this.view = view;
        this.baseView = baseView;
        this.api = api;
    }

    @Override
    public void register2() {
        EventBus.getDefault().register(this);
        busRequested = true;
    }

    @Override
    public void refreshDevices() {
        // Fetches with a null listener. onEvent forwards only list events whose isHasListener is
        // false, so the result reaches the view through EventBus.
        setListener(null);
        scanDevices();
    }

    private void stopUpdates() {
        SmartHomeDeviceManager.getInstance().stopTimingRefresh();
    }

    private void startUpdates() {
        SmartHomeDeviceManager.getInstance().startTimingRefresh(context, ENQUIRE_STATE_PERIOD);
    }

    @Override
    public void scanDevices() {
        // The scan runs off the main thread. Only the final list reaches the view; onScanning does
        // nothing.
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
               SmartHomeModule.getInstance().scanIotDevices(context, true, new ScanIotDevicesListener() {
                   @Override
                   public void onScanning(final IotDevice device) {
                   }

                   @Override
                   public void onResult(final List<IotDevice> devices) {
                       // The view is touched only on the UI thread, so the result is posted there
                       // first.
                       ThreadUtil.runInUIThread(new Runnable() {
                           @Override
                           public void run() {
                               if (view != null){
                                   view.onIotDevicesLoaded(devices);
                               }
                           }
                       });
                   }
               });
            }
        });

    }

    @Override
    public void setListener(SmCallBackListener smCallBackListener) {
        SmartHomeDeviceManager.getInstance().fetchAllDevices(smCallBackListener);
    }

    @Override
    public void controlDevice(SmartHomeDevice item, boolean isOn) {
        if(null != item){
            // State goes true before the request and returns to false only after a delay following
            // either answer. If no request is made because api is null, it stays true.
            setState(true);
            final String deviceId = item.getId();
            if (api != null){
                ObserverTag tag = new ObserverTag.ObserverTagBuilder().setTag("espapi/cloud/json/devices/" + deviceId + "/parameters").build();
                // A single switch parameter is built from the device type id and the wanted on/off
                // value, then sent as a one-element list.
                Param param = SmartHomeDeviceUtil.buildSwitchParam(item.getDeviceTypeId(), isOn);
                // The request runs on the io scheduler, and its callbacks come back on the Android
                // main thread.
                api.updateDeviceType(deviceId, RetrofitManager.buildParamsBody(Collections.singletonList(param)))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SmBaseObserver(tag) {
                            @Override
                            protected void onSuccess(Object o, String sourceData) {
                                handleSuccess((SmBaseEntity) o, sourceData);
                            }

                            protected void handleSuccess(SmBaseEntity baseEntity, String sourceData) {
                                AppLogger.getLogger("SmDeviceListPresenter").logDebug("controlDevice onSuccess ------ " );
                                // Keeps state true for getDelayMillis (3000 ms by default) after
                                // the reply, and any earlier pending reset is dropped.
                                setStateDelayed(false, getDelayMillis());
                            }

                            @Override
                            protected void onFailed(int code, String errorMsg) {
                                // The base observer's failure handling runs first, and then state
                                // is reset the same way as on success.
                                super.onFailed(code, errorMsg);
                                AppLogger.getLogger("SmDeviceListPresenter").logDebug("controlDevice onFailed ------ " );
                                setStateDelayed(false, getDelayMillis());
                            }
                        });
            }
        }
    }

    @Override
    public void updateParameter(SmartHomeDevice item, String tag, boolean status) {
        // A null device is ignored, so nothing changes.
        if (null != item){
            item.updateParameter(tag, status);
        }
    }

    @Override
    public void start() {
        AppLogger.getLogger("SmDeviceListPresenter").logDebug(" onStart");
        startUpdates();
        // The isRegistered check stops a second registration, which EventBus rejects, for example
        // when start follows register2 directly.
        if (busRequested && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void stop() {
        AppLogger.getLogger("SmDeviceListPresenter").logDebug(" onStop");
        stopUpdates();
        // Unregisters only when subscribed, so stop is harmless before register2 or twice in a
        // row.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmartHomeDeviceEventRepertories.GetDeviceListEvent event) {
        AppLogger.getLogger("SmDeviceListPresenter").logDebug("GetDeviceListEvent");
        // The event is forwarded only when it and its status are non-null, the status title equals
        // "1000000", and isHasListener is false. The list comes from getDeviceListCopy, not from
        // the event.
        if (null != event && null != event.getStatus() && "1000000".equals(event.getStatus().getTitle()) && !event.isHasListener()) {
            view.onSmartHomeDevicesLoaded(SmartHomeDeviceManager.getInstance().getDeviceListCopy());
        }
    }

}
