package com.ixnezo.wukit.support_devs.wukong;

import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.support_devs.zhihuiwan.CommWifiDevType;

/**
 * The types of air plugs; a logged-in device of them becomes a AirplugDev.
 */
public class KitWukongDevType extends CommWifiDevType {

	public KitWukongDevType(int[] subTypes, int[][] extTypes) {
		super(subTypes, extTypes);
	}

	@Override
	public BaseWifiDev generateDev(int handle) {
		BaseWifiDevInfo info = getDevInfo(handle);
		return info == null ? null : new AirplugDev(info);
	}
}
