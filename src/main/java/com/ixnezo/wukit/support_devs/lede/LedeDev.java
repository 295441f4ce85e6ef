package com.ixnezo.wukit.support_devs.lede;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibLedeInfo;
import com.ixnezo.wukit.clibinterface.ClibLedeStat;
import com.ixnezo.wukit.clibinterface.ClibLedeTimer;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.kits.KitRs;

/**
 * A LED light: each command goes to the library with this device's handle, and the library's
 * result comes back as a kit result code.
 */
public class LedeDev extends BaseWifiDev {

	public LedeDev(BaseWifiDevInfo info) {
		super(info);
	}

	public ClibLedeInfo ledeGetInfo() {
		return CLib.ClSdkGetLedeInfo(getHandle());
	}

	public int ledeSetStat(ClibLedeStat stat) {
		return KitRs.clibRsMap(CLib.ClSdkLedeSetStat(getHandle(), stat));
	}

	public int ledeSetTimer(ClibLedeTimer timer) {
		return KitRs.clibRsMap(CLib.ClSdkLedeSetTimer(getHandle(), timer));
	}

	public int ledeDelTimer(int timerId) {
		return KitRs.clibRsMap(CLib.ClSdkLedeDelTimer(getHandle(), timerId));
	}
}
