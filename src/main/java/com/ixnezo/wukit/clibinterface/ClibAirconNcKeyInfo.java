package com.ixnezo.wukit.clibinterface;

/**
 * Keys of an air plug without a screen, as the library reports them; the kit reads no field of it.
 */
public class ClibAirconNcKeyInfo {
}
