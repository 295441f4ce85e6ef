package com.ixnezo.clib;

/**
 * A 24-hour curve the library fills; is_valid tells whether the device sent one.
 */
public class Line24Hour {
	public boolean is_valid;
}
