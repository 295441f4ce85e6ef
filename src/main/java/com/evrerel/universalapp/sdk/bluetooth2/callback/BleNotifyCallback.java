/*
 * Abstract listener for a notify subscription, shaped like the indicate callback: a success or
 * failure outcome plus onCharacteristicChanged with received bytes.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.sdk.bluetooth2.exception.BleException;

public abstract class BleNotifyCallback extends BleBaseCallback {

    abstract public void onNotifySuccess();

    abstract public void onNotifyFailure(BleException exception);

    abstract public void onCharacteristicChanged(byte[] data);
}
