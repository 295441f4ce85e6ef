package com.ixnezo.wukit.support_devs.wukong;

import com.ixnezo.wukit.clibinterface.ClibAirconNcKeyInfo;

/**
 * An air plug that learns and sends the keys of an air conditioner without a screen. The int
 * results are the library's result codes.
 */
public interface NcAirplugApi {
	ClibAirconNcKeyInfo ncGetInfo();

	int ncSetPanelType(byte type);

	int ncRefreshKeyInfo();

	int ncSetKeyName(byte keyId, String name);

	int ncDelKey(byte keyId);

	int ncStartLearnKey(byte keyId);

	int ncStopLearnKey(byte keyId);

	int ncCtrlKey(byte keyId);
}
