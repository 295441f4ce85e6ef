/*
 * BleException subtype with code fixed at 100 and a preset timeout message.
 */
package com.evrerel.universalapp.sdk.bluetooth2.exception;

public class TimeoutException extends BleException {

    public TimeoutException() {
        super(100, "Timeout Exception Occurred!");
    }
}
