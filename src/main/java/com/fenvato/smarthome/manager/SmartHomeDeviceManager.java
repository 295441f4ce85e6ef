/*
 * Mirrors the SDK's remote device list in memory and keeps the online flags of matching app
 * devices in step with it. loadDeviceList fetches the list through SmartGuide; the callback
 * replaces the cache, updates online flags in DeviceManager and notifies the caller. findDevice
 * and removeDevice work on that cache. Deletion goes to the SDK first and removes the device from
 * the cache only when the SDK reports success.
 */
package com.fenvato.smarthome.manager;

import com.evrerel.universalapp.sdk.LoginManager;
import com.evrerel.universalapp.sdk.SmartGuide;
import com.evrerel.universalapp.sdk.SmartHomePublicListener;
import com.evrerel.universalapp.sdk.model.GetResultListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.fenvato.smarthome.entity.device.ECommDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多平台设备管理器
 */
public class SmartHomeDeviceManager {

    private List<SmartHomeDevice> deviceList = new ArrayList<>();
    private static SmartHomeDeviceManager instance;
    private static final String TAG = SmartHomeDeviceManager.class.getSimpleName();

    /**
     * Created lazily on the first call, checking again inside the class lock before constructing.
     */
    public static SmartHomeDeviceManager getInstance() {
        if (instance == null) {
            synchronized (SmartHomeDeviceManager.class) {
                if (instance == null) {
                    instance = new SmartHomeDeviceManager();
                }
            }
        }
        return instance;
    }


    public void loadDeviceList(final SmartHomePublicListener listener) {
        // Returns at once; the result arrives later in applyDeviceList, on whichever thread
        // SmartGuide calls back on.
        SmartGuide.getInstance().getRemoteSmartHomeDeviceList(smartHomeDevices -> applyDeviceList(listener, smartHomeDevices));
    }

    private void applyDeviceList(final SmartHomePublicListener listener, List smartHomeDevices) {
        // A null result leaves the previous cache untouched but is still passed to the listener,
        // which then receives null.
        if (smartHomeDevices != null) {
            deviceList.clear();
            deviceList.addAll(smartHomeDevices);

            //设置多平台设备在线状态
            for (SmartHomeDevice shd : deviceList) {
                ECommDevice cd = DeviceManager.getInstance().findDevice(shd.getId());
                if (cd != null) {
                    // A connected SDK device sets online to 1, otherwise 0; SDK devices with no
                    // matching ECommDevice are skipped.
                    cd.online = shd.isConnected() ? 1 : 0;
                }
            }
        }
        if (listener != null) {
            listener.onGetDeviceList(smartHomeDevices);
        }
    }

    public void deleteDevice2(final String device, final GetResultListener listener) {
        // The call is asynchronous, so the cache only changes inside the callback, after this
        // method has returned.
        SmartGuide.getInstance().deleteDevice(device, false, false, false, false, new GetResultListener<String>() {
            @Override
            public void getResult(String result) {
                // Only the result "1" removes the device from the cache; any other result leaves
                // the cache as it is. The listener receives the raw result either way.
                if ("1".equals(result)) {
                    removeDevice(device);
                }
                listener.getResult(result);
            }
        });
    }

    public SmartHomeDevice findDevice(String device) {
        if (device == null) return null;

        for (SmartHomeDevice d : deviceList) {
            if (device.equals(d.getId())) {
                return d;
            }
        }
        return null;
    }

    public SmartHomeDevice removeDevice(String device) {
        if (device == null) return null;

        Iterator<SmartHomeDevice> iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            SmartHomeDevice d = iterator.next();
            // Removes every entry whose id or proxy id equals the argument. For example, removing
            // G drops G and any entry whose proxyId is G.
            if (device.equals(d.getId())) {
                iterator.remove();
            } else if (device.equals(d.getProxyId())) {
                iterator.remove();
            }
        }
        // Returns null in every case, so callers cannot tell from the return value whether
        // anything was removed.
        return null;
    }

    /**
     * 获取apikey
     */
    public static void fetchApiKey(GetResultListener listener) {
        // SmartGuide's api key string is passed through notifyApiKey to the listener unchanged.
        SmartGuide.getInstance().getRemoteApikey((GetResultListener<String>) s -> notifyApiKey(listener, s));
    }

    private static void notifyApiKey(GetResultListener listener, String s) {
        listener.getResult(s);
    }


    /**
     * 执行登出
     */
    public void logout() {
        // Only ends the SDK login; deviceList keeps its entries until the next load or removal.
        LoginManager.getInstance().sdkLogout();
    }

}
