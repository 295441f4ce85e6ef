package com.evrerel.universalapp.sdk.bluetooth2.callback;

/**
 * 读写、通知等蓝牙操作回调的公共父类。
 */
public abstract class BleBaseCallback {
}
