package com.ixnezo.wukit.clibinterface;

/**
 * A timer handed to a device; the library reads it, the kit sets no field of it.
 */
public class ClibBaseTimer {
}
