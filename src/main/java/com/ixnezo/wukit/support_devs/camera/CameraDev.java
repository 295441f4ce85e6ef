/*
 * Narrows the stored info to CameraInfo, which the constructor requires; setDevInfo with another
 * kind makes the cast fail.
 */
package com.ixnezo.wukit.support_devs.camera;

import com.ixnezo.wukit.dev.BaseWifiDev;

/**
 * A camera or doorbell.
 */
public class CameraDev extends BaseWifiDev {
	public CameraDev(CameraInfo info) {
		super(info);
	}

	@Override
	public CameraInfo getDevInfo() {
		return (CameraInfo) devInfo;
	}
}
