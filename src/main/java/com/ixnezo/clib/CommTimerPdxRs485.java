package com.ixnezo.clib;

/**
 * Timer parameters of a PDX RS485 device: on (1) or off (0).
 */
public class CommTimerPdxRs485 extends CommTimerPdx {
	public byte onoff;

	public CommTimerPdxRs485() {
	}

	public CommTimerPdxRs485(CommTimerPdxRs485 src) {
		onoff = src.onoff;
	}
}
