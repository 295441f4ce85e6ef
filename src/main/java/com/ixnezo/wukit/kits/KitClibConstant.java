package com.ixnezo.wukit.kits;

/**
 * Constants of the library's start.
 */
public class KitClibConstant {
	/**
	 * Kinds of app the library serves; the ordinal is what ClInit takes.
	 */
	public enum ClibAppType {
		APP_TYPE_UNKNOWN,
		APP_TYPE_AIR_PLUG,
	}
}
