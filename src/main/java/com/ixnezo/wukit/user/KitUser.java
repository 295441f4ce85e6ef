package com.ixnezo.wukit.user;

import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.dev.BaseWifiDev;

/**
 * A device login kept by KitUserManager: the login record handed to the library and, once the
 * library has told its type, the device built for it.
 */
public class KitUser {
	public ClibUser userInfo;
	public BaseWifiDev dev;

	public KitUser(String sn, String pwd) {
		userInfo = new ClibUser();
		userInfo.username = sn;
		userInfo.passwd = pwd;
	}
}
