package com.ixnezo.xutils.exception;

/**
 * Stand-in for the device-kit maker's database helper (com.ixnezo.xutils): a failed database
 * operation.
 */
public class DbException extends Exception {
	public DbException(String msg) {
		super(msg);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
