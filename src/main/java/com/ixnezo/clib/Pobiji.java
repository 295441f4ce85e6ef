/*
 * Holds a machine's current mode, work time, temperature, speed, send status and a name array,
 * with mode codes 0 through 18.
 */
package com.ixnezo.clib;

public class Pobiji {
	public byte cur_mode;
	public int work_time;
	public byte cur_tmp;
	public byte cur_speed;
	public String[] name;
	public byte cur_send_finsh;
	public byte cur_send_err;
	
	
	public static final byte HX_MODE_GZ = 0;
	public static final byte HX_MODE_MH = 1;
	public static final byte HX_MODE_SB = 2;
	public static final byte HX_MODE_MZ = 3;
	
	public static final byte HX_MODE_ZT = 4;
	public static final byte HX_MODE_DJ = 5;
	public static final byte HX_MODE_XT = 6;
	public static final byte HX_MODE_FR = 7;
	
	/**
	 * Custom modes start at 8 and continue from 10 to 18, with the stop mode 9 between them.
	 */
	public static final byte HX_MODE_DIY = 8;
	public static final byte HX_MODE_STOP= 9;
	public static final byte HX_MODE_DIY1 = 10;
	public static final byte HX_MODE_DIY2 = 11;
	public static final byte HX_MODE_DIY3 = 12;
	public static final byte HX_MODE_DIY4 = 13;
	public static final byte HX_MODE_DIY5 = 14;
	public static final byte HX_MODE_DIY6 = 15;
	public static final byte HX_MODE_DIY7 = 16;
	public static final byte HX_MODE_DIY8 = 17;
	public static final byte HX_MODE_DIY9 = 18;
	
	
	/**
	 * Prints every field except the name array.
	 */
	@Override
	public String toString() {
		return new StringBuffer().append("cur_mode=").append(cur_mode)
				.append("  work_time=").append(work_time)
				.append("  cur_tmp=").append(cur_tmp).append("  cur_speed=")
				.append(cur_speed).append("  cur_send_finsh=").append(cur_send_finsh)
				.append("  cur_send_err=").append(cur_send_err).toString();
	}
}
