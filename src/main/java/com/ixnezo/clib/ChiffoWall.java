/*
 * Holds the state of one heating device as plain public fields: on/off and working flags, a fault
 * code, water pressure, current and set temperatures, and a weekly timer table. The class has no
 * methods, so checking values against the MIN/MAX constants is left to callers.
 */
package com.ixnezo.clib;

public class ChiffoWall {

	public static final int CHIFFO_TEMPER_HEATER_MIN = 25;
	public static final int CHIFFO_TEMPER_HEATER_MAX = 60;
	public static final int CHIFFO_TEMPER_WATER_MIN = 35;
	public static final int CHIFFO_TEMPER_WATER_MAX = 65;
	public static final int CHIFFO_TEMPER_HEATER_RADITOR_MIN = 30;
	public static final int CHIFFO_TEMPER_HEATER_RADITOR_MAX = 80;
	public static final int CHIFFO_TIMER_DAYS_CNT = 7;
	public static final int CHIFFO_TIMER_SECTION_PER_DAY = 8;
	/**
	 * Uses the same times-100 scale as cur_water_pressure, so 100 and 300 show as 1.00 and 3.00.
	 */
	public static final int CHIFFO_WATERPERSS_LEGAL_MIN_100 = 100;
	public static final int CHIFFO_WATERPERSS_LEGAL_MAX_100 = 300;

	public boolean is_on;
	public boolean is_fire_working;
	public boolean is_radiator_working;
	public boolean is_heater_mode_on;
	public boolean is_water_mode_on;
	public boolean is_floor_heat_working;

	public boolean is_water_working;
	public boolean is_fan_working;
	public boolean is_pump_working;

	public int fault_code;

	public int cur_water_pressure;	//100  –300  需除以100后显示
	public int heater_current_temp;
	public int heater_setting_temp;
	public int water_current_temp;
	public int water_setting_temp;

	public int next_heat_time;
	public ChiffoDayTimer[] timer_info;	//7*8

}
