package com.ixnezo.clib;

/**
 * One recording on a camera's TF card: start in epoch seconds and length in seconds.
 */
public class VtapInfo {
	public int begin_time;
	public int duration;
}
