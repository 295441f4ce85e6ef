package com.ixnezo.wukit.user;

/**
 * A device seen by the LAN probe. handle is its LAN handle (the one config events carry);
 * sm_success_time is the seconds since it finished Wi-Fi config, below 0 when it never did.
 */
public class KitLanDev {
	public int handle;
	public long dev_sn;
	public int sm_success_time;
}
