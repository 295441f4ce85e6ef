/*
 * Represents a device object whose type field decides which subclass it is cast to when asking
 * about video, plugs, alarms or appliances.
 */
package com.ixnezo.clib;

public  class Obj {
	public int handle;
	public boolean is_type_last;
	public String name;
	public long sn;
	public int type;
	public int status;
	public DevInfo dev_info;
	Object priv;

	public static final int BMS_UNBIND = 0;
	public static final int BMS_BINDING = 1;
	public static final int BMS_BIND_ONLINE = 2;
	public static final int BMS_BIND_OFFLINE = 3;
	public static final int BMS_MAX = 4;
	
	public static final int OT_UNKNOW = 0;
	public static final int OT_SLAVE = 1;
	public static final int OT_USB_VIDEO = 2;
	public static final int OT_APPLIANCES  = 3;
	
	/**
	 * When type is OT_SLAVE, this object must be a Slave, or the cast throws ClassCastException.
	 */
	public boolean has_video() {
		if (type == OT_USB_VIDEO)
			return true;
		// slave device type 3 carries a camera
		else if ((type == OT_SLAVE) && ((Slave)this).dev_type == 3)
			return true;
		return false;
	}
	
	public boolean is_alarm() {
		// appliance device types that act as alarm detectors
		final int E_ALRM_TYPE[] = { 1, 2, 3, 4, 5, 6, 7 };
		
		Equipment eq;
		int i;
		if (type != OT_APPLIANCES)
			return false;
		
		// Relies on every OT_APPLIANCES object being an Equipment. Appliance dev_type values 1
		// through 7 count as alarms.
		eq = (Equipment)this;
		
		for (i = 0; i < E_ALRM_TYPE.length; i++) {
			if (eq.dev_type == E_ALRM_TYPE[i])
				return true;
		}
		return false;
	}
	
	public boolean has_plug() {
		if (type != OT_SLAVE)
			return false;

		// slave device type 8 is a wifi socket
		if (((Slave)this).dev_type == 8)
			return true;
		
		return false;
	}
	
	public boolean has_appliances() {
		if (type == OT_APPLIANCES)
			return true;
		return false;
	}
	
	public boolean is_main() {
		// Requires dev_info and its objs array to be non-null and non-empty, and compares by
		// reference.
		return (dev_info.objs[0] == this);
	}


}
