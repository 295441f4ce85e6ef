package com.ixnezo.wukit.clibinterface;

/**
 * Gateway-wide RF state: how many slaves it holds.
 */
public class ClibRfGwInfo {
	public int slave_count;
}
