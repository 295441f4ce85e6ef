package com.ixnezo.wukit.utils;

import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.SdkEventDispatcher;
import com.ixnezo.wukit.support_devs.KitDevTypeHelper;
import com.ixnezo.wukit.user.KitUserManager;

/**
 * What the kit's parts share: the running kit and its device types (both set when the kit is
 * built), the user manager and the SDK event dispatcher.
 */
public class KitShareData {
	public static BaseKit kit;
	public static KitDevTypeHelper devTypeHelper;
	public static KitUserManager userManager = KitUserManager.getInstance();
	public static SdkEventDispatcher eventDispatcher = SdkEventDispatcher.getInstance();
}
