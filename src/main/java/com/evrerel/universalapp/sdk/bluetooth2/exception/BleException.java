/*
 * Immutable failure record for Bluetooth operations: the constructor fixes a numeric code and a
 * text description, which the getters expose and toString joins into one line.
 */
package com.evrerel.universalapp.sdk.bluetooth2.exception;

/**
 * 蓝牙操作失败：错误码（如超时 100、其他 102）和描述。
 */
public abstract class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
