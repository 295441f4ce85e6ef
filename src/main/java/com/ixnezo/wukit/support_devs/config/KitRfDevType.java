/*
 * RF slave device type that reads slave details from the CLib user info for a handle and wraps
 * them in an RfDev. It extends the base info flags with alarm and history bits. It reports
 * BaseRfDevinfo as the slave info class in slash-separated form.
 */
package com.ixnezo.wukit.support_devs.config;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.wukit.clibinterface.ClibRfDevCommInfo;
import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.devdata.BaseRfDevinfo;
import com.ixnezo.wukit.support_devs.KitBaseRfDevType;

import java.util.BitSet;

public class KitRfDevType extends KitBaseRfDevType {

	public KitRfDevType(int[] head, int[][] appendix) {
		super(head, appendix);
	}

	@Override
	public BitSet getInfoFlag() {
		// Starts from the base flag set and adds the alarm and history bits on top.
		BitSet res = super.getInfoFlag();
		res.set(KitBaseRfDevType.RF_INFO_BIT.SLAVE_INFO_BIT_RF_ALARM.ordinal());
		res.set(KitBaseRfDevType.RF_INFO_BIT.SLAVE_INFO_BIT_RF_HISTORY
				.ordinal());
		return res;
	}

	@Override
	public String getSlaveInfoClassName() {
		// Uses slash form, e.g. "com/ixnezo/wukit/devdata/BaseRfDevinfo".
		String res = BaseRfDevinfo.class.getName();
		res = res.replace('.', '/');
		return res;
	}

	@Override
	public BaseRfDevinfo getRfSlaveInfo(int handle, int rfHandle) {
		// Fetches fresh user info on each call, then picks the slave out of it.
		UserInfo userInfo = CLib.ClUserGetInfo(handle);
		return convertRfInfo(userInfo, handle, rfHandle);
	}

	public BaseRfDevinfo convertRfInfo(UserInfo userinfo, int handle,
			int rf_handle) {
		BaseRfDevinfo result = new BaseRfDevinfo();
		Slave slave;
		Obj obj = new Obj();
		// Only the first device of the user info is searched. Missing or empty devices or objects
		// return a new result without any slave fields copied.
		if (userinfo != null && userinfo.dev != null && userinfo.dev.length > 0
				&& userinfo.dev[0].objs != null && userinfo.dev[0].objs.length > 0) {
			// take the last object whose handle matches the requested slave
			for(int i = 0;i < userinfo.dev[0].objs.length;i++) {
				if(userinfo.dev[0].objs[i].handle == rf_handle) {
					obj = userinfo.dev[0].objs[i];
				}
			}
			// Unless the chosen object is a Slave, no fields are copied and the result stays as
			// constructed.
			if (obj instanceof Slave) {
				slave = (Slave)obj;
				result.commonInfo = new ClibRfDevCommInfo();
				result.commonInfo.bind_error = slave.bind_error;
				result.commonInfo.bindStat = slave.status;
				// master_handle records the user handle passed in, not a value taken from the
				// slave.
				result.commonInfo.master_handle = handle;
				result.commonInfo.handle = slave.handle;
				result.commonInfo.conn_internet = slave.conn_internet;
				result.commonInfo.online = slave.online;
				result.commonInfo.name = slave.name;
				result.commonInfo.sn = slave.sn;
				result.commonInfo.sub_type = slave.dev_type;
				result.commonInfo.ext_type = slave.ext_type;
				result.commonInfo.uptime = slave.uptime;
				result.commonInfo.upgrade_version = slave.upgrade_version;
				result.commonInfo.soft_version = slave.soft_version;
				result.commonInfo.other_master_sn = slave.other_master_sn;
			}
		}
		return result;
	}

	@Override
	public BaseRfDev generateRfSlave(int handle, int rfHandle) {
		BaseRfDevinfo info = getRfSlaveInfo(handle, rfHandle);
		// With this class's getRfSlaveInfo, info is never null, so an RfDev is returned even when
		// no slave matched.
		if (info != null)
			return new RfDev(info);
		return null;
	}

}
