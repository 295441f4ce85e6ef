/*
 * Implements the timer, electricity and key APIs, plus code matching. Each method forwards to a
 * CLib function with getHandle(). Commands and refreshes pass the library result through
 * KitRs.clibRsMap, while the get methods return the library's objects unmapped.
 */
package com.ixnezo.wukit.support_devs.wukong;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibAirconNcKeyInfo;
import com.ixnezo.wukit.clibinterface.ClibBaseTimer;
import com.ixnezo.wukit.clibinterface.ClibElecInfo;
import com.ixnezo.wukit.clibinterface.ClibTimerInfo;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devapi.DevElecApi;
import com.ixnezo.wukit.devapi.DevTimerApi;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.kits.KitRs;

/**
 * An air plug: each command goes to the library with this device's handle, and the library's
 * result comes back as a kit result code.
 */
public class AirplugDev extends BaseWifiDev implements DevTimerApi, DevElecApi, NcAirplugApi {

	public AirplugDev(BaseWifiDevInfo info) {
		super(info);
	}

	public int acStartCodeMatch(int codeStat) {
		// Always passes false as the second argument; only codeStat comes from the caller.
		return KitRs.clibRsMap(CLib.ClStartCodeMatch(getHandle(), false, codeStat));
	}

	public int acStopCodeMatch() {
		return KitRs.clibRsMap(CLib.ClStopCodeMatch(getHandle()));
	}

	@Override
	public ClibTimerInfo timerGetInfo() {
		// A null from the library reaches the caller unchanged, since nothing is mapped here.
		return CLib.ClSdkGetTimerInfo(getHandle());
	}

	@Override
	public int timerSet(ClibBaseTimer timer) {
		// Mapping example: a library result of -9 stays -9, -12 becomes -1 (RS_ERROR), and 2
		// passes as 2.
		return KitRs.clibRsMap(CLib.ClSdkSetTimer(getHandle(), timer));
	}

	@Override
	public int timerDelete(byte timerId) {
		// Deletion uses the ClSaAir call rather than the ClSdk family used by the other timer
		// methods.
		return KitRs.clibRsMap(CLib.ClSaAirDeleteTimer(getHandle(), timerId));
	}

	@Override
	public int timerRefresh() {
		return KitRs.clibRsMap(CLib.ClSdkRefreshTimer(getHandle()));
	}

	@Override
	public ClibElecInfo elecGetInfo() {
		return CLib.ClSdkGetElecInfo(getHandle());
	}

	@Override
	public int elecSetPeakTime(short start, short end) {
		// start and end are handed over as given; neither their order nor their range is checked
		// here.
		return KitRs.clibRsMap(CLib.ClSaAirSetPeakTime(getHandle(), start, end));
	}

	@Override
	public int elecSetValleyTime(short start, short end) {
		return KitRs.clibRsMap(CLib.ClSaAirSetValleyTime(getHandle(), start, end));
	}

	@Override
	public int elecSetPeakPrice(int price) {
		return KitRs.clibRsMap(CLib.ClSaAirSetPeakPrice(getHandle(), price));
	}

	@Override
	public int elecSetValleyPrice(int price) {
		return KitRs.clibRsMap(CLib.ClSaAirSetValleyPrice(getHandle(), price));
	}

	@Override
	public int elecRefresh() {
		return KitRs.clibRsMap(CLib.ClRefreshElecInfo(getHandle()));
	}

	@Override
	public int elecClear() {
		// Always clears with 0 as the second argument; callers cannot choose another value.
		return KitRs.clibRsMap(CLib.ClElecClear(getHandle(), 0));
	}

	@Override
	public ClibAirconNcKeyInfo ncGetInfo() {
		return CLib.ClSdkGetNcKeyInfo(getHandle());
	}

	@Override
	public int ncSetPanelType(byte type) {
		return KitRs.clibRsMap(CLib.ClSdkNcSetPanelType(getHandle(), type));
	}

	@Override
	public int ncRefreshKeyInfo() {
		return KitRs.clibRsMap(CLib.ClSdkNcRefreshKeyInfo(getHandle()));
	}

	@Override
	public int ncSetKeyName(byte keyId, String name) {
		// keyId and name go to the library as given; no length or range check happens here.
		return KitRs.clibRsMap(CLib.ClSdkNcSetKeyName(getHandle(), keyId, name));
	}

	@Override
	public int ncDelKey(byte keyId) {
		return KitRs.clibRsMap(CLib.ClSdkNcDelKey(getHandle(), keyId));
	}

	@Override
	public int ncStartLearnKey(byte keyId) {
		return KitRs.clibRsMap(CLib.ClSdkNcStartLearnKey(getHandle(), keyId));
	}

	@Override
	public int ncStopLearnKey(byte keyId) {
		return KitRs.clibRsMap(CLib.ClSdkNcStopLearnKey(getHandle(), keyId));
	}

	@Override
	public int ncCtrlKey(byte keyId) {
		return KitRs.clibRsMap(CLib.ClSdkNcCtrlKey(getHandle(), keyId));
	}
}
