/*
 * Adds a mode byte and two value bytes to CommTimer.
 */
package com.ixnezo.clib;

public class CommTimerYmt extends CommTimer {
    public byte mode;
    public byte value1;
    public byte value2;
}
