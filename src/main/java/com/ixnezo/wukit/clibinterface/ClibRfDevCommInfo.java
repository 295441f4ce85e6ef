/*
 * Holds the fields every RF slave shares and sorts bindStat into bound, unbound or binding using
 * Obj's BMS_ constants. A value that matches none of those four constants makes all three checks
 * return false.
 */
package com.ixnezo.wukit.clibinterface;

import com.ixnezo.clib.Obj;

/**
 * The fields every RF slave has. bindStat holds one of Obj's BMS_ states.
 */
public class ClibRfDevCommInfo {
	public int bind_error;
	public int bindStat;
	public int master_handle;
	public int handle;
	public boolean conn_internet;
	public boolean online;
	public String name;
	public long sn;
	public int sub_type;
	public int ext_type;
	public int uptime;
	public String upgrade_version;
	public String soft_version;
	public long other_master_sn;

	/**
	 * Both the online and the offline bound states count, so a bound slave that is currently
	 * offline still returns true.
	 */
	public boolean isDevBind() {
		return bindStat == Obj.BMS_BIND_ONLINE || bindStat == Obj.BMS_BIND_OFFLINE;
	}

	public boolean isDevUnbind() {
		return bindStat == Obj.BMS_UNBIND;
	}

	public boolean isDevBinding() {
		return bindStat == Obj.BMS_BINDING;
	}
}
