package com.ixnezo.wukit.support_devs.wuneng;

import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.support_devs.zhihuiwan.CommWifiDevType;

/**
 * The types of e-plugs; a logged-in device of them becomes a EplugDev.
 */
public class KitWunengDevType extends CommWifiDevType {

	public KitWunengDevType(int[] subTypes, int[][] extTypes) {
		super(subTypes, extTypes);
	}

	@Override
	public BaseWifiDev generateDev(int handle) {
		BaseWifiDevInfo info = getDevInfo(handle);
		return info == null ? null : new EplugDev(info);
	}
}
