package com.ixnezo.clib;

/**
 * One wired port of a device; ip is its IPv4 address as an int, 0 when it has none.
 */
public class EthItemInfo {
	public int ip;
}
