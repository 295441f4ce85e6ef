package com.ixnezo.wukit.clibinterface;

/**
 * Electricity statistics of a device, as the library reports them; the kit reads no field of it.
 */
public class ClibElecInfo {
}
