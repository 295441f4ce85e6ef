package com.ixnezo.wukit.dev;

import com.ixnezo.wukit.clibinterface.ClibRfDevCommInfo;
import com.ixnezo.wukit.devdata.BaseRfDevinfo;
import com.ixnezo.wukit.support_devs.rfgw.KitRfgwTypeHelper;
import com.ixnezo.wukit.utils.KitShareData;

/**
 * An RF slave of a gateway; its handle is the slave handle the gateway gives it.
 */
public class BaseRfDev extends BaseDev {
	protected BaseRfDevinfo rfDevInfo;

	public BaseRfDev(BaseRfDevinfo info) {
		rfDevInfo = info;
	}

	public BaseRfDevinfo getRfDevInfo() {
		return rfDevInfo;
	}

	public ClibRfDevCommInfo getRfCommInfo() {
		return rfDevInfo.commonInfo;
	}

	@Override
	public int getHandle() {
		return rfDevInfo.commonInfo == null ? 0 : rfDevInfo.commonInfo.handle;
	}

	@Override
	public long getSn() {
		return rfDevInfo.commonInfo == null ? 0 : rfDevInfo.commonInfo.sn;
	}

	public int getMasterHandle() {
		return rfDevInfo.commonInfo == null ? 0 : rfDevInfo.commonInfo.master_handle;
	}

	@Override
	public boolean isOnline() {
		return rfDevInfo.commonInfo != null && rfDevInfo.commonInfo.online;
	}

	/**
	 * Reads the slave's data again from its gateway. Returns -5 when the slave is gone.
	 */
	public int updateData() {
		ClibRfDevCommInfo comm = rfDevInfo.commonInfo;
		if (comm == null || !(KitShareData.devTypeHelper instanceof KitRfgwTypeHelper))
			return -5;
		BaseRfDevinfo info = ((KitRfgwTypeHelper) KitShareData.devTypeHelper)
				.getRfDevInfo(comm.master_handle, comm.handle, comm.sub_type, comm.ext_type);
		if (info == null || info.commonInfo == null)
			return -5;
		rfDevInfo = info;
		return 0;
	}
}
