/*
 * Describes one device found on the local network and wraps the native CLib calls that start and
 * stop the various Wi-Fi provisioning modes. The static helpers filter device arrays by type,
 * where a negative type means every device. They also compare a fresh probe list against an
 * earlier one to pick out a newly found device by serial number.
 */
package com.ixnezo.clib;

import java.util.ArrayList;
import java.util.Iterator;

public class LanDevInfo {
	public int dev_type;
	public int dev_run_mode;
	public long dev_sn;//!<固定编码
	public int last_alive_time;
	public int sm_success_time;//上次smart config成功的时间
	public int ext_type;
	public static final int DR_MODE_SLAVE = 0;
	public static final int DR_MODE_MASTER = 1;
	public static final int DR_MODE_INDPD = 2;

	/**
	 * Null or empty input yields an empty list rather than null, and a negative dev_type keeps
	 * every entry.
	 */
	public static ArrayList<LanDevInfo> lookupAllSameTypeLanDevice(LanDevInfo mainDev[], int dev_type, boolean isMaster) {
		ArrayList<LanDevInfo> ret = new ArrayList<LanDevInfo>(32);
		if (null == mainDev || mainDev.length <= 0)
			return ret;
		
		for(int i = 0; i < mainDev.length; i++) {
			if(dev_type < 0 || dev_type == mainDev[i].dev_type)
				ret.add(mainDev[i]);
		
		}
		return ret;
	}

	public static int startSmartConfig(String ssid, String password) {
		return CLib.ClStartSmartConfig(ssid, password);
	}
	public static int start6621SmartConfig(String ssid, String password) {
		return CLib.ClStartSmartSocketConfig(ssid, password);
	}
	
	public static int startMutilBroadCastConfig(String ssid, String password) {
		return CLib.ClStartSmartMboardcastConfig(ssid, password);
	}
	
	public static int startPhoneWlanconfig(String ssid, String password,
			int timeoutSec) {
		return CLib.ClStartSmartPhoneWlanConfig(ssid, password, timeoutSec);
	}

	private static int mAdvanceConfigSteps[] = {7, 9, 12, 1, 3, 6};
	public static int startAdvenceConfig(String ssid, String password, int step_idx) {
		int step = 0;
		// An index outside 0 to 5 leaves step at 0. Index 2, for example, sends 12.
		if(step_idx >= 0 && step_idx < mAdvanceConfigSteps.length)
			step = mAdvanceConfigSteps[step_idx];
		return CLib.ClAdvanceSmartConfig(ssid, password, (byte)step);
	}
	
	public static int startbroadcastConfig(String ssid, String password) {
		return CLib.ClSmartMbroadcastConfigStartHotspot(ssid, password);
	}
	
	public static void stopSmartConfig() {
		CLib.ClStopSmartConfig();
	}
	
	public static int startAirKissConfigV2(String ssid, String password, int ciphertype) {
		return CLib.ClStartSmartConfigByAirKissV2(ssid, password, ciphertype, 35, 5, 15);
	}

    public static int startAirKissConfigRawV2(byte[] ssid, String password, int ciphertype) {
        return CLib.ClStartSmartConfigByAirKissRawV2(ssid, password, ciphertype, 35, 5, 15);
    }

	public static ArrayList<LanDevInfo> getCurrLanDeviceBySubtype(int subtype) {
		ArrayList<LanDevInfo> ret = new ArrayList<LanDevInfo>(32);
		// Reads the native probe list on each call, so two calls can return different devices.
		LanDevInfo allDeviceInfo[] = CLib.ClGetProbeList();
		
		if(null == allDeviceInfo || allDeviceInfo.length == 0)
			return ret;

		for(int i = 0; i < allDeviceInfo.length; i++) {
			if( subtype < 0 || subtype == allDeviceInfo[i].dev_type)
				ret.add(allDeviceInfo[i]);
		}
		
		return ret;
	}
	
	
	/**
	 * Returns the first device in the current probe list whose dev_sn is absent from the old list.
	 * It returns null when every device is already known or nothing is probed, and with no old
	 * list it returns the first probed device. For example, old serials {5, 7} and new serials {5,
	 * 9, 7} give the device with serial 9.
	 */
	public static LanDevInfo GetNewDeviceWithOldListAndSubType(ArrayList<LanDevInfo> oridevListOfSubtype, int subtype) {
		LanDevInfo ret = null;
		ArrayList<LanDevInfo> newdevListOfSubtype = getCurrLanDeviceBySubtype(subtype);
		
		if(newdevListOfSubtype == null || newdevListOfSubtype.size() == 0)
			return ret;
		
		if(null == oridevListOfSubtype || oridevListOfSubtype.size() == 0) {
			return newdevListOfSubtype.get(0);
		}
		/**********************************************************************
		* 逐个遍历最新的中是否存在在旧的列表中
		* 不存在，则说明改设备是新发现的设备
		*/
		Iterator<LanDevInfo> iter = newdevListOfSubtype.iterator();
		while(null != iter && iter.hasNext()) {
			ret = iter.next();
			Iterator<LanDevInfo> iterin = oridevListOfSubtype.iterator();
			while(null != iterin && iterin.hasNext()) {
				if(ret.dev_sn == iterin.next().dev_sn) {
					// A match marks this device as already known, and clearing ret keeps the outer
					// loop going.
					ret = null;
					break;
				}
			}
			if(ret != null)
				break;
		}
	
		return ret;
	}
	
}
