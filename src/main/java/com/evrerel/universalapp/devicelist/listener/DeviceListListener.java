package com.evrerel.universalapp.devicelist.listener;

/**
 * Paired callbacks, onStart then onFinish, around one device list operation.
 */
public interface DeviceListListener {

    void onStart();

    void onFinish();
}
