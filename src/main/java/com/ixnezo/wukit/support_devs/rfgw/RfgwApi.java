/*
 * Gateway queries and slave commands. Slaves are addressed by handle h, by sn when binding, or by
 * arrays of handles.
 */
package com.ixnezo.wukit.support_devs.rfgw;

import com.ixnezo.wukit.clibinterface.ClibRfDevCommInfo;
import com.ixnezo.wukit.clibinterface.ClibRfGwInfo;

/**
 * What an RF gateway does for its slaves.
 */
public interface RfgwApi {
	ClibRfGwInfo rfgwGetInfo();

	int rfgwQueryUpgrade();

	int rfgwChangeSlaveName(int h, String name);

	int rfgwBindSlave(long sn);

	int rfgwUnbindSlave(int[] h);

	int rfgwUnbindSlaveAll();

	int rfgwQuerySlaveList();

	int rfgwQuerySlaveStat(int[] h);

	ClibRfDevCommInfo rfgwGetSlaveCommInfo(int h);
}
