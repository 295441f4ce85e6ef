package com.ixnezo.wukit.support_devs;

/**
 * What a gateway's list tells of one slave: its handle and types.
 */
public class RfSlaveDigest {
	public int handle;
	public int dev_type;
	public int ext_type;
}
