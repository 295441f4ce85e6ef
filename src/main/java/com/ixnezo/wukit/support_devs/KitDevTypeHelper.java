/*
 * Keeps a list of KitBaseDevType entries and answers lookups by sub type and ext type by asking
 * each entry's isMyType in insertion order. The first match decides isRfSlave, getDevInfo and
 * generateDev. setClibSupportDevType flattens all entries into parallel sub-type and ext-type
 * lists, logs them, and passes them to CLib.
 */
package com.ixnezo.wukit.support_devs;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.Log;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;

import java.util.ArrayList;

public class KitDevTypeHelper {
	protected ArrayList<KitBaseDevType> supportDevType=new ArrayList<>();
	public static final int UNKOWN_TYPE=0xff;
	protected void setClibSupportDevType()
	{
		// With no registered types CLib is not called at all.
		if(supportDevType.size()==0) return;
		ArrayList<Integer> subs=new ArrayList<>();
		ArrayList<ArrayList<Integer>>exts=new	ArrayList<>();

		for(KitBaseDevType item:supportDevType)
		{
			if(item.subTypes==null) continue;
			// Each sub type adds one entry, whose ext list is empty when extTypes is null or lacks
			// its row; subTypes {21,22} with two rows of five ext types add two entries of five
			// each.
			for(int i=0;i<item.subTypes.length;i++)
			{
				ArrayList<Integer> suitem=new ArrayList<>();
				if(item.extTypes!=null&&i<item.extTypes.length)
				for(int j=0;j<item.extTypes[i].length;j++)
					suitem.add(item.extTypes[i][j]);
				subs.add(item.subTypes[i]);
				exts.add(suitem);
			}
		}
		for(int i=0;i<subs.size();i++)
		{
			Log.CLib.d(i+"  sub:"+subs.get(i));
			ArrayList<Integer> suitem;
			suitem=exts.get(i);
			for(int j=0;j<suitem.size();j++)
			{
				Log.CLib.d("     ext:"+suitem.get(j));
			}
		}
		CLib.ClSetSupportDevType(true,subs,exts);
	}
	public void clearSupportDevTYpe()
	{
		supportDevType.clear();
	}
	public void addSupportDevType(KitBaseDevType devtype)
	{
		supportDevType.add(devtype);
	}
	public boolean isSupportType(int subType,int extType)
	{
		for(KitBaseDevType item:supportDevType)
			if(item.isMyType(subType, extType)) return true;
		return false;
	}
	public boolean isRfSlave(int subType,int extType)
	{
		// An earlier registered entry that also matches hides later ones.
		for(KitBaseDevType item:supportDevType)
			if(item.isMyType(subType, extType)) return item.isRfSlave();
		return false;
	}
	public BaseWifiDevInfo getDevInfo(int devHandle,int subType,int extType)
	{
		for(KitBaseDevType item:supportDevType)
			if(item.isMyType(subType, extType)) return item.getDevInfo(devHandle);
		return null;
	}
	public BaseWifiDev generateDev(int devhandle,int subType,int extType)
	{
		for(KitBaseDevType item:supportDevType)
			if(item.isMyType(subType, extType)) return item.generateDev(devhandle);
		return null;
	}
	public boolean isUnkownType(int subType, int extType)
	{
		// Only both values being 0xff counts as unknown; a single 0xff returns false.
		return subType==UNKOWN_TYPE&&extType==UNKOWN_TYPE;
	}
}
