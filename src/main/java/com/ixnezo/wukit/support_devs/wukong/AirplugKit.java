package com.ixnezo.wukit.support_devs.wukong;

import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.support_devs.KitWuJiaTypeHelper;
import com.ixnezo.wukit.utils.KitShareData;

/**
 * The kit of the air plug product line: the base kit with that line's device types.
 */
public class AirplugKit extends BaseKit {

	protected AirplugKit() {
		super();
		KitShareData.devTypeHelper = KitWuJiaTypeHelper.getInstance();
	}
}
