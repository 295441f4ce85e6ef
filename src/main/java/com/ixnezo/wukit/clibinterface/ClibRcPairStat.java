package com.ixnezo.wukit.clibinterface;

/**
 * State of a remote pairing: the step reached of max_step, and the device's error code once it fails.
 */
public class ClibRcPairStat {
	public int cur_step;
	public int max_step;
	public int error;
}
