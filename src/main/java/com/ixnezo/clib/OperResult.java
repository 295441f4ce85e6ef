package com.ixnezo.clib;

/**
 * Result of a user operation of the library.
 */
public class OperResult {
	public int result;
}
