package com.ixnezo.wukit.clibinterface;

/**
 * State of an air plug's code match: the step reached of max_step, and the device's error code once it fails.
 */
public class ClibAirplugMatchState {
	public int cur_step;
	public int max_step;
	public int error;
}
