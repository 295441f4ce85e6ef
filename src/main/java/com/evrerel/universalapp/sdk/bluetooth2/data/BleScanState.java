/*
 * Two scan states, each with an int code, -1 for idle and 1 for scanning.
 */
package com.evrerel.universalapp.sdk.bluetooth2.data;

public enum BleScanState {
    STATE_IDLE(-1),
    STATE_SCANNING(1);

    private int code;

    private BleScanState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
