/*
 * Abstract listener for an indicate subscription: one success or failure outcome, plus
 * onCharacteristicChanged carrying received bytes.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.sdk.bluetooth2.exception.BleException;

public abstract class BleIndicateCallback extends BleBaseCallback {

    abstract public void onIndicateSuccess();

    abstract public void onIndicateFailure(BleException exception);

    abstract public void onCharacteristicChanged(byte[] data);
}
