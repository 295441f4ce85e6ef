package com.ixnezo.clib;

/**
 * Data holder that the device library fills; the kit reads no field of it yet.
 */
public class ChiffoDayTimer {
}
