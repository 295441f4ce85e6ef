package com.ixnezo.clib;

/**
 * Firmware state of a device: the running version, and the newer one with its download url when
 * an upgrade check found one.
 */
public class DevStateInfo {
	public String release_url;
	public boolean can_update;
	public String new_version;
	public String upgrade_version;
}
