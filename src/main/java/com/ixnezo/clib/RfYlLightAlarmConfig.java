package com.ixnezo.clib;

public class RfYlLightAlarmConfig 
{
	public static final byte ALARM_MODE_ALWAYS = 0;
	public static final byte ALARM_MODE_ONCE = 1;	
	public static final byte ALARM_MODE_LOOP = 2;
	
	public byte alarm_mode;			//0:一直闪	1:闪一次 2:循环闪
	public short on_time;			//闪的时间 ms
	public int off_time;			//灭的时间 ms
	public int total_time;			//全部时间 s
	
	/**
	 * Defaults to loop mode with every on, off and total time at zero.
	 */
	public RfYlLightAlarmConfig() {
		alarm_mode = ALARM_MODE_LOOP;
		on_time = 0;
		off_time = total_time = 0;
	}
}
