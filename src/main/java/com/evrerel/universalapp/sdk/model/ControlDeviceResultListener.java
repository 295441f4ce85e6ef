/*
 * Single callback that reports whether a device control request succeeded, as one boolean.
 */
package com.evrerel.universalapp.sdk.model;

/**
 * 设备控制结果回调。
 */
public interface ControlDeviceResultListener {
    void getControlDeviceResult(boolean success);
}
