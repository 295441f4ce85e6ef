/*
 * Turns a gateway handle into its info record and its device. getDevInfo reads the library's user
 * info, copies the first device's fields into commonInfo and collects a digest for each Slave
 * object. generateDev wraps that record in an RfgwDev and has it update its slaves before handing
 * it back.
 */
package com.ixnezo.wukit.support_devs.rfgw;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.wukit.clibinterface.ClibCommonDevInfo;
import com.ixnezo.wukit.clibinterface.ClibRfGwInfo;
import com.ixnezo.wukit.support_devs.KitBaseDevType;
import com.ixnezo.wukit.support_devs.RfSlaveDigest;

import java.util.ArrayList;

/**
 * RF gateway type. Builds RfgwInfo from the native user info of the gateway's handle, with one
 * digest for each slave object.
 */
public class KitRfgwDevType extends KitBaseDevType {

	public KitRfgwDevType(int[] subTypes, int[][] extTypes) {
		super(subTypes, extTypes);
	}

	/**
	 * Never null: without device info the result holds an empty commonInfo and no slaves.
	 */
	@Override
	public RfgwInfo getDevInfo(int devhandle) {
		UserInfo userInfo = CLib.ClUserGetInfo(devhandle);
		RfgwInfo info = new RfgwInfo();
		info.commonInfo = new ClibCommonDevInfo();
		info.commonInfo.handle = devhandle;
		info.slaveDigests = new ArrayList<>();
		info.rfgwInfo = new ClibRfGwInfo();
		if (userInfo == null || userInfo.dev == null || userInfo.dev.length == 0 || userInfo.dev[0] == null)
			return info;
		// Only the first device of the user info is read; any later entries are ignored.
		DevInfo dev = userInfo.dev[0];
		packageBaseWifiInfo(info, dev);
		info.commonInfo.sn = dev.sn;
		info.commonInfo.name = dev.name;
		info.commonInfo.nickname = dev.nickname;
		info.commonInfo.passwd = dev.password;
		info.commonInfo.sub_type = dev.sub_type;
		info.commonInfo.ext_type = dev.ext_type;
		info.commonInfo.is_login = dev.is_login;
		info.commonInfo.is_online = dev.is_online;
		info.commonInfo.is_support_la = dev.is_support_la;
		info.commonInfo.can_bind_phone = dev.can_bind_phone;
		info.commonInfo.last_err = dev.last_err;
		// login_type and net_type are narrowed to byte, so only their low 8 bits are kept.
		info.commonInfo.login_type = (byte) dev.login_type;
		info.commonInfo.net_type = (byte) dev.net_type;
		info.commonInfo.vendor_id = dev.vendor_id;
		info.commonInfo.vendor_url = dev.vendor_url;
		if (dev.objs != null) {
			for (Obj obj : dev.objs) {
				// Objects that are not Slave are skipped. For example, three objects of which two
				// are Slave give two digests and a slave_count of 2.
				if (obj instanceof Slave) {
					RfSlaveDigest digest = new RfSlaveDigest();
					digest.handle = obj.handle;
					digest.dev_type = ((Slave) obj).dev_type;
					digest.ext_type = ((Slave) obj).ext_type;
					info.slaveDigests.add(digest);
				}
			}
		}
		info.rfgwInfo.slave_count = info.slaveDigests.size();
		return info;
	}

	@Override
	public RfgwDev generateDev(int devhandle) {
		// Callers receive whatever updateRfSlave returns, not the newly built RfgwDev itself.
		return new RfgwDev(getDevInfo(devhandle)).updateRfSlave();
	}
}
