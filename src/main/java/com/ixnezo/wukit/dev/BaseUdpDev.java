package com.ixnezo.wukit.dev;

import com.ixnezo.wukit.devdata.BaseWifiDevInfo;

/**
 * A Wi-Fi device spoken to over the library's UDP protocol.
 */
public class BaseUdpDev extends BaseWifiDev {
	public BaseUdpDev(BaseWifiDevInfo info) {
		super(info);
	}

	@Override
	public void setDevInfo(BaseWifiDevInfo info) {
		super.setDevInfo(info);
	}
}
