/*
 * Abstract listener for a write: onWriteSuccess receives current, total and the justWrite bytes,
 * and onWriteFailure receives a BleException.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.sdk.bluetooth2.exception.BleException;

public abstract class BleWriteCallback extends BleBaseCallback {

    abstract public void onWriteSuccess(int current, int total, byte[] justWrite);

    abstract public void onWriteFailure(BleException exception);
}
