/*
 * Defines the process-wide smart home entry point: one implementation is installed with
 * setInstance and read back with getInstance, which returns null until then. The abstract methods
 * cover scanning for devices, cancelling a scan, reading gateway network info, the cached key,
 * opening the mall and device control pages, and release, while subclasses store their Context
 * through setContext.
 */
package com.evrerel.universalapp.smarthome;

import android.content.Context;

import com.evrerel.universalapp.sdk.SmBaseListener;
import com.evrerel.universalapp.sdk.model.NetInfo;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;

public abstract class SmartHomeModule {

    private static SmartHomeModule instance;
    private Context context;

    public static SmartHomeModule getInstance() {
        return instance;
    }

    public static void setInstance(SmartHomeModule instance) {
        SmartHomeModule.instance = instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Protected, so only subclasses set it, and getContext returns null until they do.
     */
    protected void setContext(Context context) {
        this.context = context;
    }


    /**
     * 扫描设备
     *
     * @param context
     * @param continuous 为 false 时本轮结束后重新扫描
     * @param listener
     */
    public abstract void scanIotDevices(Context context, boolean continuous, ScanIotDevicesListener listener);

    /**
     * 取消扫描
     */
    public abstract void cancelScan();

    /**
     * 获取网关信息
     *
     * @param context
     * @param listener
     */
    public abstract void getNetInfo(Context context, SmBaseListener<NetInfo> listener);

    /**
     * 获取缓存的 api key
     *
     * @return api key
     */
    public abstract String getLocalApiKey();

    public abstract void openMall(Context context);

    public abstract void openDeviceControl(Context context, String deviceTypeId, String deviceId);

    public abstract void release();
}
