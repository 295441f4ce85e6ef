/*
 * Holds only the int constant DATA_WRITE_SINGLE, equal to 1.
 */
package com.evrerel.universalapp.sdk.bluetooth2.data;

public class BleWriteState {

    public static final int DATA_WRITE_SINGLE = 1;
}
