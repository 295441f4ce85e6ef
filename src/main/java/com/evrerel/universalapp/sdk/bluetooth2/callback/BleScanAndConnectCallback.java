/*
 * Joins the GATT connection hooks with the scan hooks; onLeScan is an optional no-op override, and
 * onScanFinished receives a single BleDevice.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.smarthome.andlink.model.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback implements BleScanPresenterImp {

    public void onLeScan(BleDevice bleDevice) {
    }

    abstract public void onScanFinished(BleDevice bleDevice);
}
