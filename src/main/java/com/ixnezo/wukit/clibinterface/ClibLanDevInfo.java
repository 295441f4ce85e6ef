package com.ixnezo.wukit.clibinterface;

/**
 * One entry of the library's LAN probe list.
 */
public class ClibLanDevInfo {
	public long dev_sn;
	public int dev_type;
	public int ext_type;
	public int handle;
	public int sm_success_time;
}
