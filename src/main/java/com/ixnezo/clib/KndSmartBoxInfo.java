/*
 * Holds a smart box's group count, timer limit, reset count, switch state and bind groups, plus
 * four path indexes 0 to 3.
 */
package com.ixnezo.clib;

public class KndSmartBoxInfo {

	public final static int KND_SMARTBOX_PATH1 = 0;
	public final static int KND_SMARTBOX_PATH2 = 1;
	public final static int KND_SMARTBOX_PATH3 = 2;
	public final static int KND_SMARTBOX_PATH4 = 3;
	
	public byte group_num;
	public byte max_timer;
	public byte reset_cnt;
	public byte switch_stat;
	public KndBindGroup[] bind_info;
}
