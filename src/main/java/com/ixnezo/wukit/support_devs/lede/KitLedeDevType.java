package com.ixnezo.wukit.support_devs.lede;

import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.support_devs.zhihuiwan.CommWifiDevType;

/**
 * The types of LED lights; a logged-in device of them becomes a LedeDev.
 */
public class KitLedeDevType extends CommWifiDevType {

	public KitLedeDevType(int[] subTypes, int[][] extTypes) {
		super(subTypes, extTypes);
	}

	@Override
	public BaseWifiDev generateDev(int handle) {
		BaseWifiDevInfo info = getDevInfo(handle);
		return info == null ? null : new LedeDev(info);
	}
}
