/*
 * Holds device timing statistics plus reset and reboot counts, each count paired with a validity
 * flag.
 */
package com.ixnezo.clib;

public class CommStatInfo {

	public int bind_time;
	public int last_run_time;
	public int last_online_time;
	public short reset_num;
	public boolean reset_num_valid;
	public int reboot_num;
	public boolean reboot_num_valid;

}
