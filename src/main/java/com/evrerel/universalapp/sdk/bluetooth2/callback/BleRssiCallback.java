/*
 * Abstract listener for a signal-strength query, receiving either the RSSI as an int or a
 * BleException.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.sdk.bluetooth2.exception.BleException;

public abstract class BleRssiCallback extends BleBaseCallback {

    abstract public void onRssiFailure(BleException exception);

    abstract public void onRssiSuccess(int rssi);
}
