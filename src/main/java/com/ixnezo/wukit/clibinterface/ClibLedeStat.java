package com.ixnezo.wukit.clibinterface;

/**
 * Light state handed to a LED light; the library reads it, the kit sets no field of it.
 */
public class ClibLedeStat {
}
