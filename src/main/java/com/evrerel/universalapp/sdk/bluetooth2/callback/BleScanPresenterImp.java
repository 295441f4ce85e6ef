/*
 * Scan hooks shared by both scan callbacks: whether scanning started, and a device reported during
 * scanning.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.smarthome.andlink.model.BleDevice;

public interface BleScanPresenterImp {

    void onScanStarted(boolean success);

    void onScanning(BleDevice bleDevice);
}
