/*
 * Base for device types that are RF slaves behind a gateway, so isRfSlave returns true.
 * getRfSlaveInfo asks CLib for a slave's data using the class name from getSlaveInfoClassName and
 * the bits from getInfoFlag. Subclasses must supply generateRfSlave.
 */
package com.ixnezo.wukit.support_devs;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.dev.BaseRfDev;
import com.ixnezo.wukit.devdata.BaseRfDevinfo;

import java.util.BitSet;

public abstract class KitBaseRfDevType extends KitBaseDevType{
	public static enum RF_INFO_BIT
	{
		SLAVE_INFO_BIT_SLAVE_COMM,
		SLAVE_INFO_BIT_RF_SLAVE_COMM,
		SLAVE_INFO_BIT_RF_HISTORY,
		SLAVE_INFO_BIT_RF_ALARM,
		SLAVE_INFO_BIT_RF_DEV,
		SLAVE_INFO_BIT_HIGHEST,      //从机的最后一个
	}
	protected KitBaseRfDevType(int[]subTypes,int[][] extTypes)
	{
		super(subTypes,extTypes);
	}
	@Override
	public BitSet getInfoFlag()
	{
		// Sets bits 1 and 4, the ordinals of the two chosen RF_INFO_BIT values.
		BitSet flag= new BitSet();
		flag.set(RF_INFO_BIT.SLAVE_INFO_BIT_RF_SLAVE_COMM.ordinal());
		flag.set(RF_INFO_BIT.SLAVE_INFO_BIT_RF_DEV.ordinal());
		return flag;
	}
	public String getSlaveInfoClassName()
	{
		return "";
	}
	public BaseRfDevinfo getRfSlaveInfo(int gatewayHandle,int rfSlaveDevId)
	{
		String className=getSlaveInfoClassName();
		// The default empty name returns null without calling CLib, so a subclass must override
		// getSlaveInfoClassName to get data.
		if(className==null||className.length()==0) return null;

		return CLib.ClSdkGetRfSlaveInfo(gatewayHandle,rfSlaveDevId,className,getInfoFlag());
	}
	public abstract BaseRfDev generateRfSlave(int gatewayHandle, int rfSlaveDevId);
	@Override
	public boolean isRfSlave()
	{
		return true;
	}
}
