package com.ixnezo.wukit.clibinterface;

/**
 * State of a LED light, as the library reports it; the kit reads no field of it.
 */
public class ClibLedeInfo {
}
