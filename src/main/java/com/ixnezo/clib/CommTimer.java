package com.ixnezo.clib;

/**
 * A device timer: its id, whether it is on, its kind, the time of day it fires, the weekdays
 * (bit 0 = Sunday) and how long it lasts in minutes.
 */
public class CommTimer {
	public byte id;
	public boolean enable;
	public byte type;
	public byte hour;
	public byte min;
	public byte week;
	public short duration;
}
