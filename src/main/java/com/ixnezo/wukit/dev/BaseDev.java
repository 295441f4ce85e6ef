package com.ixnezo.wukit.dev;

/**
 * Any device the kit holds, Wi-Fi or RF.
 */
public abstract class BaseDev {
	public abstract int getHandle();

	public abstract long getSn();

	public abstract boolean isOnline();
}
