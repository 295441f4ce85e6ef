package com.ixnezo.wukit.support_devs.rfgw;

import com.ixnezo.wukit.clibinterface.ClibRfGwInfo;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.support_devs.RfSlaveDigest;

import java.util.ArrayList;

/**
 * Data of an RF gateway: its own, and the digest of each slave it holds.
 */
public class RfgwInfo extends BaseWifiDevInfo {
	public ArrayList<RfSlaveDigest> slaveDigests;
	public ClibRfGwInfo rfgwInfo;
}
