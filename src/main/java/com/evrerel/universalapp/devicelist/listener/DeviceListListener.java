package com.evrerel.universalapp.devicelist.listener;

/**
 * Paired callbacks, showLoading then hideLoading, around one device list operation.
 */
public interface DeviceListListener {

    void showLoading();

    void hideLoading();
}
