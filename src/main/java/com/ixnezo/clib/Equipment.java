package com.ixnezo.clib;

/**
 * An appliance object of a main device; dev_type 1 to 7 are alarm detectors (Obj.is_alarm).
 */
public class Equipment extends Obj {
	public int dev_type;
}
