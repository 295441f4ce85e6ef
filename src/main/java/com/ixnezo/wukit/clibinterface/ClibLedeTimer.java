package com.ixnezo.wukit.clibinterface;

/**
 * A LED light's timer; the library reads it, the kit sets no field of it.
 */
public class ClibLedeTimer {
}
