/*
 * Abstract listener for a read, receiving either the bytes read or a BleException describing the
 * failure.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.sdk.bluetooth2.exception.BleException;

public abstract class BleReadCallback extends BleBaseCallback {

    abstract public void onReadSuccess(byte[] data);

    abstract public void onReadFailure(BleException exception);
}
