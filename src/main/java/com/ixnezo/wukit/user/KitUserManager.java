package com.ixnezo.wukit.user;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.clibinterface.ClibLanDevInfo;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.dev.BaseDev;
import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.support_devs.rfgw.RfgwDev;
import com.ixnezo.wukit.utils.KitShareData;

import java.util.ArrayList;

/**
 * Keeps the device logins of the kit and the devices built from them, and the last LAN probe
 * list. Devices are built (or refreshed) by updateUser when the library reports on a login.
 */
public class KitUserManager {
	private static KitUserManager _instance;
	private final ArrayList<KitUser> users = new ArrayList<>();
	private ArrayList<KitLanDev> probeDevs = new ArrayList<>();

	public static synchronized KitUserManager getInstance() {
		if (_instance == null) {
			_instance = new KitUserManager();
		}
		return _instance;
	}

	private KitUserManager() {
	}

	/**
	 * Adds a login for sn, or updates the password of the one already kept. Returns -3 for an
	 * empty sn.
	 */
	public synchronized int addUser(String sn, String pwd) {
		if (sn == null || sn.length() == 0)
			return -3;
		KitUser user = findUser(sn);
		if (user == null) {
			users.add(new KitUser(sn, pwd));
		} else {
			user.userInfo.passwd = pwd;
		}
		return 0;
	}

	/**
	 * Returns -5 when no login has this handle.
	 */
	public synchronized int delUser(int handle) {
		KitUser user = findUserByHandle(handle);
		if (user == null)
			return -5;
		users.remove(user);
		return 0;
	}

	public synchronized KitUser findUser(String sn) {
		for (KitUser user : users) {
			if (sn != null && sn.equals(user.userInfo.username))
				return user;
		}
		return null;
	}

	private KitUser findUserByHandle(int handle) {
		for (KitUser user : users) {
			if (user.userInfo.user_handle == handle)
				return user;
		}
		return null;
	}

	/**
	 * Reads what the library knows of the login with this handle and builds or refreshes its
	 * device. Returns -2 when the device is of a type the kit does not support, -5 when the handle
	 * is not one of the kit's logins, 0 otherwise.
	 */
	public synchronized int updateUser(int handle) {
		KitUser user = findUserByHandle(handle);
		if (user == null)
			return -5;
		ClibUser info = CLib.ClSdkGetUserInfo(handle);
		if (info == null)
			return 0;
		user.userInfo.sub_type = info.sub_type;
		user.userInfo.ext_type = info.ext_type;
		user.userInfo.is_login = info.is_login;
		user.userInfo.last_err = info.last_err;
		user.userInfo.vendor_id = info.vendor_id;
		user.userInfo.vendor_url = info.vendor_url;
		int sub = info.sub_type & 0xff;
		int ext = info.ext_type & 0xff;
		// The type is not known before the first login succeeded.
		if (KitShareData.devTypeHelper.isUnkownType(sub, ext) || (sub == 0 && ext == 0))
			return 0;
		if (!KitShareData.devTypeHelper.isSupportType(sub, ext))
			return -2;
		if (user.dev == null) {
			user.dev = KitShareData.devTypeHelper.generateDev(handle, sub, ext);
		} else {
			BaseWifiDevInfo devInfo = KitShareData.devTypeHelper.getDevInfo(handle, sub, ext);
			if (devInfo != null)
				user.dev.setDevInfo(devInfo);
		}
		LogHelper.logDebug("update user " + user.userInfo.username + " handle=" + handle);
		return 0;
	}

	public synchronized BaseWifiDev findWifiDev(int handle) {
		for (KitUser user : users) {
			if (user.dev != null && user.dev.getHandle() == handle)
				return user.dev;
		}
		return null;
	}

	public synchronized BaseWifiDev findWifiDev(long sn) {
		for (KitUser user : users) {
			if (user.dev != null && user.dev.getSn() == sn)
				return user.dev;
		}
		return null;
	}

	public synchronized BaseRfDev findRfSlave(int handle) {
		for (KitUser user : users) {
			if (user.dev instanceof RfgwDev) {
				BaseRfDev dev = ((RfgwDev) user.dev).findSlave(handle);
				if (dev != null)
					return dev;
			}
		}
		return null;
	}

	/**
	 * A Wi-Fi device or an RF slave whose sn, written in decimal, is sn.
	 */
	public synchronized BaseDev findBaseDev(String sn) {
		for (KitUser user : users) {
			if (user.dev != null && String.valueOf(user.dev.getSn()).equals(sn))
				return user.dev;
		}
		for (KitUser user : users) {
			if (user.dev instanceof RfgwDev) {
				BaseRfDev dev = ((RfgwDev) user.dev).findSlave(sn);
				if (dev != null)
					return dev;
			}
		}
		return null;
	}

	/**
	 * The sns of every device built so far, each gateway followed by its slaves.
	 */
	public synchronized ArrayList<String> getAllDevSns() {
		ArrayList<String> sns = new ArrayList<>();
		for (KitUser user : users) {
			if (user.dev == null)
				continue;
			sns.add(String.valueOf(user.dev.getSn()));
			if (user.dev instanceof RfgwDev)
				sns.addAll(((RfgwDev) user.dev).getBacBeeSns());
		}
		return sns;
	}

	/**
	 * Takes the library's probe list again.
	 */
	public synchronized void updateProbeDevs() {
		ArrayList<KitLanDev> list = new ArrayList<>();
		ClibLanDevInfo[] lanDevs = CLib.ClGetProbeListV2();
		if (lanDevs != null) {
			for (ClibLanDevInfo info : lanDevs) {
				KitLanDev dev = new KitLanDev();
				dev.handle = info.handle;
				dev.dev_sn = info.dev_sn;
				dev.sm_success_time = info.sm_success_time;
				list.add(dev);
			}
		}
		probeDevs = list;
	}

	/**
	 * The probe list as last taken; never null.
	 */
	public synchronized ArrayList<KitLanDev> getProbeDevs() {
		return new ArrayList<>(probeDevs);
	}
}
