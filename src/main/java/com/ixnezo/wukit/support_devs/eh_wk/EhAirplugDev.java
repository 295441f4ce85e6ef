/*
 * Adds remote-control pairing to the air plug. Start and stop go to the library with the device
 * handle and come back as kit codes, while the pair status is returned as the library gives it.
 */
package com.ixnezo.wukit.support_devs.eh_wk;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibRcPairStat;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.support_devs.wukong.AirplugDev;

/**
 * An air plug that pairs remote controls; rcId names the remote.
 */
public class EhAirplugDev extends AirplugDev {

	public EhAirplugDev(BaseWifiDevInfo info) {
		super(info);
	}

	/**
	 * mode goes to the library unchanged; its values are not checked here.
	 */
	public int ehacStartPair(byte rcId, int mode) {
		return KitRs.clibRsMap(CLib.ClSdkEhacStartPair(getHandle(), rcId, mode));
	}

	public int ehacStopPair(byte rcId) {
		return KitRs.clibRsMap(CLib.ClSdkEhacStopPair(getHandle(), rcId));
	}

	public ClibRcPairStat ehacGetPairStat() {
		return CLib.ClSdkEhacGetPairStat(getHandle());
	}
}
