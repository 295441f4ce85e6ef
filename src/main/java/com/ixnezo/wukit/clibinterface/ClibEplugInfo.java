package com.ixnezo.wukit.clibinterface;

/**
 * State of an e-plug, as the library reports it; the kit reads no field of it.
 */
public class ClibEplugInfo {
}
