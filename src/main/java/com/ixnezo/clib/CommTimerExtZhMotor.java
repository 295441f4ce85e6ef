/*
 * Adds a location to CommTimer; the constructor fixes type 1 and duration 0.
 */
package com.ixnezo.clib;

public class CommTimerExtZhMotor extends CommTimer {
    public byte location;

    public CommTimerExtZhMotor(byte location) {
        type = 1;
        this.location = location;
        duration = 0;
    }
}
