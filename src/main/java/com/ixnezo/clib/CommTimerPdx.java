package com.ixnezo.clib;

/**
 * Parameters of a timer of a PDX device; the subclass tells the control type.
 */
public class CommTimerPdx {
}
