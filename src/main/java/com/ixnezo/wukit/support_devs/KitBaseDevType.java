/*
 * Describes one supported device type as a list of sub types, each with an optional list of
 * accepted ext types, which isMyType matches against. Subclasses override getInfoFlag, generateDev
 * and getDevInfo, which return null here. They may use packageBaseWifiInfo to copy shared fields
 * from a DevInfo into a BaseWifiDevInfo.
 */
package com.ixnezo.wukit.support_devs;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;

import java.util.BitSet;

public class KitBaseDevType {
	protected int[] subTypes;
	/**
	 * Row i lists the ext types accepted for subTypes[i], and null accepts any ext type; when
	 * non-null it needs a row for every sub type that can match.
	 */
	protected int[][] extTypes;
	public static enum INFO_BIT
	{
		INFO_BIT_COMMON,
		INFO_BIT_TIMER,
		INFO_BIT_ELEC,
		INFO_BIT_LED,
		INFO_BIT_SMART,
		INFO_BIT_AIRPLUG,
		INFO_BIT_EPLUG,
		INFO_BIT_UDP_COMMON,
		INFO_BIT_UDP_DEV,
		INFO_BIT_EH_WK,
		INFO_BIT_SLAVES_TYPE
	}
	public static final int  UNKOWN_SUBTYPE=0xff;
	public static final int  UNKOWN_EXTTYPE=0xff;
	protected KitBaseDevType(int[]subTypes,int[][] extTypes)
	{
		this.subTypes=subTypes;
		this.extTypes=extTypes;
	}
	/**
	 * Example: subTypes {21} with extTypes {{1,2}} accepts (21,2) and rejects (21,7) and (0xff,2).
	 */
	public boolean isMyType(int subType,int extType)
	{
		if(subTypes==null||subType==UNKOWN_SUBTYPE) return false;
		for(int i=0;i< subTypes.length;i++)
		{
			if(subType==subTypes[i])
			{
				if(extTypes==null) return true;
				for(int j=0;j<extTypes[i].length;j++)
					if(extType==extTypes[i][j]) return true;
			}
		}
		return false;
	}
	public BitSet getInfoFlag()
	{
		return null;
	}

	public boolean isRfSlave()
	{
		return false;
	}

	protected void packageBaseWifiInfo(BaseWifiDevInfo info,DevInfo devInfo)
	{
		if(info==null||devInfo==null) return;
		if(info.commonInfo!=null)
			info.commonInfo.auth_stat=devInfo.auth_stat;
		if(devInfo.com_udp_info!=null)
		{
			// devErrInfo is copied only when supported; history fields are copied regardless.
			if(devInfo.com_udp_info.is_support_dev_err_info)
				info.devErrInfo=devInfo.com_udp_info.dev_err_info;
			info.isSupportHistory=devInfo.com_udp_info.is_support_dev_history;
			info.historyInfo=devInfo.com_udp_info.dev_history;
		}
	}
	public BaseWifiDev generateDev(int devhandle)
	{
		return null;
	}
	public BaseWifiDevInfo getDevInfo(int devhandle)
	{
		return null;
	}
}
