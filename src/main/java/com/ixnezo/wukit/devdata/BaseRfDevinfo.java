package com.ixnezo.wukit.devdata;

import com.ixnezo.wukit.clibinterface.ClibRfDevCommInfo;

/**
 * Data of an RF slave.
 */
public class BaseRfDevinfo {
	public ClibRfDevCommInfo commonInfo;
}
