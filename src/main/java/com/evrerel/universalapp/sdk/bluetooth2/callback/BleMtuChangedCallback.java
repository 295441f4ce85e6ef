/*
 * Abstract listener for an MTU request, reporting either the new MTU as an int or a BleException.
 */
package com.evrerel.universalapp.sdk.bluetooth2.callback;

import com.evrerel.universalapp.sdk.bluetooth2.exception.BleException;

public abstract class BleMtuChangedCallback extends BleBaseCallback {

    abstract public void onSetMTUFailure(BleException exception);

    abstract public void onMtuChanged(int mtu);
}
