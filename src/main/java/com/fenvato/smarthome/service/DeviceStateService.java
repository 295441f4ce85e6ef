/*
 * Polls the online state of the devices held by DeviceManager on a repeating timer. onCreate posts
 * message 100 after 5 s to a main-looper Handler. Each message either hands queryDeviceState to
 * ThreadPools when the network is up, or reposts itself after 20 s. queryDeviceState also reposts
 * after 20 s when it ends, so one message chain keeps running until onDestroy clears it. Device
 * passes run only after a bound client sets the StateBinder's enabled flag, and each successful
 * reply updates a device's online field and posts an EventBus ArgsMessage.
 */
package com.fenvato.smarthome.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.EDeviceDetail;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.storage.szs.SzsException;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 定时查询设备在线状态
 */

public class DeviceStateService extends Service {
    private static final String logTag=DeviceStateService.class.getSimpleName();

    /**
     * Set and cleared only in queryDeviceState, so a run that starts while another is still
     * looping skips its device pass.
     */
    boolean queryInProgress =false;

    /**
     * Nulled in onDestroy; queryDeviceState copies it to a local before reposting, so a late
     * pool-thread run stops the chain instead of posting again.
     */
    Handler handler;

    StateBinder binder;
    @Override
    public void onCreate() {
        LogUtils.debug(logTag,"DeviceStateService onCreate");
        // Messages are handled on the main looper, but each query runs on a pool thread. With no
        // network, the query is skipped and the next poll is still scheduled.
        handler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
                if (StatusBarUtils.isNetworkAvailable(getApplicationContext())) {
                    ThreadPools.execute(() -> runQuery());
                } else {
                    sendEmptyMessageDelayed(100, 20000);
                }
            }
            private void runQuery(){
                queryDeviceState();
            }
        };
        binder = new StateBinder();
        // handleMessage ignores msg.what, so every posted message triggers a poll.
        handler.sendEmptyMessageDelayed(100, 5000);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(logTag,"DeviceStateService onDestroy");
        // Clearing pending messages and nulling the handler ends the chain; a query already
        // running finishes but does not repost.
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        //只查询用户拥有的设备的状态
        return binder;
    }

    /**
     * 定时查询设备在线状态和状态
     */
    public void queryDeviceState(){
        LogUtils.debug(logTag,"queryDeviceState start");
        // When disabled or busy the device pass is skipped, but the repost below still runs, so
        // the 20 s timer keeps ticking.
        if (binder.enabled && !queryInProgress) {
            queryInProgress = true;
            List<ECommDevice> devices = new ArrayList<>();
            // Copying into a new list gives a snapshot, so removeDevice inside the loop does not
            // shift this list's indexes; items still reference the same device objects.
            devices.addAll(DeviceManager.getInstance().getDevices());
            SessionManager.isAdmin();
            int count = devices.size();
            for (int i = 0; i < count; i++) {
                ECommDevice item = devices.get(i);
                try {
                    Response response = SzsDeviceService.queryDevicOnline(item.devicePlatform, item.deviceType, item.deviceId);
                    if (!response.isSuccessful()) {
                        LogUtils.error(logTag,response.message());
                        response.close();
                    } else {
                        TypeToken<DataResult<EDeviceDetail>> typeToken = new TypeToken<DataResult<EDeviceDetail>>() {
                        };

                        DataResult<EDeviceDetail> result = JsonUtils.fromJsonWithType(response.body().string(), typeToken);
                        if (!result.isSuccess()) {
                            LogUtils.error(logTag,result.getRetcode() + "," + result.getMessage());
                            SzsException ee=new SzsException(result.getRetcode(),result.getMessage());
                            // Error code 5001 removes the device from DeviceManager and posts
                            // ArgsMessage 1001; a logout error then ends the pass via break, and
                            // queryInProgress is still reset after the loop.
                            if(ee.getErrorCode().equals("5001")){
                                DeviceManager.getInstance().removeDevice(item.deviceId);
                                EventBus.getDefault().post(new ArgsMessage(1001));
                            }
                            if(ee.isLogout()){
                                new AppException(ee);
                                break;
                            }
                        } else {
                            // The write reaches the object DeviceManager holds, and ArgsMessage
                            // 1005 is posted once per updated device.
                            item.online=result.data.getOnlineStatus();
                            EventBus.getDefault().post(new ArgsMessage(1005));
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.error(logTag,ex.getMessage());
                }
            }
            queryInProgress = false;
        }
        Handler currentHandler = handler;
        if(currentHandler!=null) {
            currentHandler.sendEmptyMessageDelayed(100, 20000);
        }
    }

    public class StateBinder extends Binder {
        /**
         * Starts false, so no device is queried until a client calls setEnabled(true) on the
         * binder returned by onBind.
         */
        private boolean enabled;//真正执行查询动作

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
