package com.ixnezo.wukit.support_devs.wuneng;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibEplugInfo;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.kits.KitRs;

/**
 * An e-plug: its state and its power switch, through the library with this device's handle.
 */
public class EplugDev extends BaseWifiDev {

	public EplugDev(BaseWifiDevInfo info) {
		super(info);
	}

	public ClibEplugInfo epGetInfo() {
		return CLib.ClSdkGetEplugInfo(getHandle());
	}

	public int epSetPower(boolean isOn) {
		return KitRs.clibRsMap(CLib.ClSdkEplugSetPower(getHandle(), isOn));
	}
}
