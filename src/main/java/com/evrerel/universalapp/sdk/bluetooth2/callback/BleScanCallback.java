/*
 * Scan listener with an optional no-op onLeScan and an abstract onScanFinished that receives the
 * whole result list rather than one device.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.smarthome.andlink.model.BleDevice;

import java.util.List;

public abstract class BleScanCallback implements BleScanPresenterImp {

    public void onLeScan(BleDevice bleDevice) {
    }

    abstract public void onScanFinished(List<BleDevice> scanResultList);
}
