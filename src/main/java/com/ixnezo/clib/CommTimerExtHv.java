/*
 * Adds temperature fields to CommTimer for a set, start, end, maximum and minimum temperature,
 * each split into an integer byte and a decimal byte.
 */
package com.ixnezo.clib;

public class CommTimerExtHv extends CommTimer {

	public static final byte SIMPLE_TEMP_VALUE = -1;

	public static final int UT_TIMER_HT_ONOFF = 1;
	public static final int UT_TIMER_HT_DURATION = 3;
	public static final int UT_TIMER_HT_CONST_TMP = 6;

	public  byte	tmp_int;
	public  byte	tmp_dec;
	public  byte	start_tmp_int;
	public  byte	start_tmp_dec;
	public  byte	end_tmp_int;
	public  byte	end_tmp_dec;
	public  byte	max_tmp_int;
	public  byte	max_tmp_dec;
	public  byte	min_tmp_int;
	public  byte	min_tmp_dec;
	
	public CommTimerExtHv() {
	}
	/**
	 * Copies only the ten temperature bytes; the fields inherited from CommTimer are not taken
	 * from src and keep whatever the default constructor leaves.
	 */
	public CommTimerExtHv(CommTimerExtHv src) {
		tmp_int = src.tmp_int;
		tmp_dec = src.tmp_dec;
		start_tmp_int = src.start_tmp_int;
		start_tmp_dec = src.start_tmp_dec;
		end_tmp_int = src.end_tmp_int;
		end_tmp_dec = src.end_tmp_dec;
		max_tmp_int = src.max_tmp_int;
		max_tmp_dec = src.max_tmp_dec;
		min_tmp_int = src.min_tmp_int;
		min_tmp_dec = src.min_tmp_dec;
	}
}
