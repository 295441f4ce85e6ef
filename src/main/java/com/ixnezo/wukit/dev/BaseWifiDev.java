/*
 * Keeps one info record and answers handle, sn and online state from its commonInfo. Replacing the
 * record through setDevInfo changes what all three return.
 */
package com.ixnezo.wukit.dev;

import com.ixnezo.wukit.devdata.BaseWifiDevInfo;

/**
 * A device reached over Wi-Fi; its handle is the login handle.
 */
public class BaseWifiDev extends BaseDev {
	protected BaseWifiDevInfo devInfo;

	public BaseWifiDev(BaseWifiDevInfo info) {
		devInfo = info;
	}

	public BaseWifiDevInfo getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(BaseWifiDevInfo info) {
		devInfo = info;
	}

	@Override
	public int getHandle() {
		// Throws NullPointerException when devInfo or its commonInfo is null.
		return devInfo.commonInfo.handle;
	}

	@Override
	public long getSn() {
		return devInfo.commonInfo.sn;
	}

	@Override
	public boolean isOnline() {
		return devInfo.commonInfo.is_online;
	}
}
