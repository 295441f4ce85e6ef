package com.ixnezo.wukit.clibinterface;

/**
 * Timers of a device, as the library reports them; the kit reads no field of it.
 */
public class ClibTimerInfo {
}
