package com.ixnezo.clib;

/**
 * State of a thermostat that the device library fills. Temperatures are in tenths of a degree;
 * work_mode, running_mode and wind_speed take the LINKON_* values of LinkonThermostatInfo.
 */
public class LinkonThermostatStat {
	public boolean power;
	public boolean lock;
	public int house_temp;
	public int const_temp;
	public int go_out_temp;
	public int save_temp;
	public int humidity;
	public int work_mode;
	public int running_mode;
	public int wind_speed;
}
