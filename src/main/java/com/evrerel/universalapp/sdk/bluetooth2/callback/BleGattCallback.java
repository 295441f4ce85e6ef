/*
 * Extends the platform GATT callback with four abstract connection hooks that a subclass must
 * implement: start of a connect attempt, failure with a BleException, success with the open gatt
 * and status, and disconnection.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Build;

import com.evrerel.universalapp.sdk.bluetooth2.exception.BleException;
import com.evrerel.universalapp.smarthome.andlink.model.BleDevice;

/**
 * API 18 is the first platform level with the BLE GATT classes this callback builds on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BleGattCallback extends BluetoothGattCallback {

    abstract public void onStartConnect();

    abstract public void onConnectFail(BleDevice bleDevice, BleException exception);

    abstract public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    abstract public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice,
                                        BluetoothGatt gatt, int status);
}
