/*
 * RF slave device built from a BaseRfDevinfo, adding nothing to BaseRfDev.
 */
package com.ixnezo.wukit.support_devs.config;

import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.devdata.BaseRfDevinfo;

public class RfDev extends BaseRfDev {

	public RfDev(BaseRfDevinfo devinfo) {
		super(devinfo);
	}

}
