/*
 * Plain holder with public fields and no behaviour, bundling a device's common info, a
 * history-support flag, history data and error info.
 */
package com.ixnezo.wukit.devdata;

import com.ixnezo.clib.CommDevHistoryInfo;
import com.ixnezo.clib.DevErrInfo;
import com.ixnezo.wukit.clibinterface.ClibCommonDevInfo;

public class BaseWifiDevInfo{
	public ClibCommonDevInfo commonInfo;
	public boolean isSupportHistory;
	public CommDevHistoryInfo historyInfo;
	public DevErrInfo devErrInfo;
}
