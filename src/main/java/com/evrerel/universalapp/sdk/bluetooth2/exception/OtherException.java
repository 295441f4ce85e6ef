/*
 * BleException subtype with code fixed at 102 and a description from the caller.
 */
package com.evrerel.universalapp.sdk.bluetooth2.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(102, description);
    }
}
