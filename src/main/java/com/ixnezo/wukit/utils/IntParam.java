package com.ixnezo.wukit.utils;

/**
 * An int passed by reference, for methods that hand back a result code beside their value.
 */
public class IntParam {
	private int value;

	private IntParam(int v) {
		value = v;
	}

	public static IntParam valueOf(int v) {
		return new IntParam(v);
	}

	public void setValue(int v) {
		value = v;
	}

	public int getValue() {
		return value;
	}
}
