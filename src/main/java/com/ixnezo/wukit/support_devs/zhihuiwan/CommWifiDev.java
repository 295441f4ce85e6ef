/*
 * Wraps a BaseWifiDevInfo as a device object; everything beyond the constructor is inherited from
 * BaseWifiDev.
 */
package com.ixnezo.wukit.support_devs.zhihuiwan;

import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;

public class CommWifiDev extends BaseWifiDev {

	public CommWifiDev(BaseWifiDevInfo info) {
		super(info);
	}
	
}
