/*
 * Holds a PDX Wi-Fi unit's type, two per-bit switch masks and its attached devices. For a 485
 * unit, the switching-in state comes from the devices. For a D-box it comes from bit 0 of both
 * masks, and isAlarm is simply the negation of that state.
 */
package com.ixnezo.clib;

public class PdxWiFiInfo {

	public static final byte TYPE_DBOX = 1;
	public static final byte TYPE_485 = 2;
	
	public static final byte SWITCH_BIT0 = 0;
	
	public byte type;
	public byte hw_ver;
	public byte switch_mask;///<对应开关为是否有效,bit0表示第0位开关
	public byte switch_onoff;///<其值一般为0或1,1表示处于PDX_DEV_ALARM_ONOFF_FLAG状态
	
	public PdxWiFiDevice[] device;
	
	public boolean isDataValid() {
		if (TYPE_DBOX == type || TYPE_485 == type) {
			return true;
		}
		return false; 
	}
	
	public boolean isBitValid(byte bit) {
		int flag = (switch_mask >> bit) & 0x01;
		if (1 == flag) {
			return true;
		}
		return false;
	}
	
	public void setBitValid(byte bit, boolean valid) {
		if (valid) {
			// The compound assignment narrows the result back to byte. For example, bit 2 adds the
			// value 4 to the mask.
			switch_mask |= 0x01 << bit;
		} else {
			switch_mask &= ~(0x01 << bit);
		}
	}
	
	public boolean isBitEnable(byte bit) {
		int flag = (switch_onoff >> bit) & 0x01;
		if (1 == flag) {
			return true;
		}
		return false;
	}
	
	public void setBitEnable(byte bit, boolean enable) {
		if (enable) {
			switch_onoff |= 0x01 << bit;
		} else {
			switch_onoff &= ~(0x01 << bit);
		}
	}
	
	public boolean hasInstallingDevice() {
		boolean ret = false;
		if (null != device) {
			for (PdxWiFiDevice dev : device) {
				if (null != dev && dev.isInstalling()) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	public boolean isAlarm() {
		return !isSwitchingIn();
	}

	/**
	 * A 485 unit counts as switched in only when it has at least one device and no valid device
	 * reports otherwise. An empty array, or a type that is neither 485 nor D-box, gives false,
	 * which makes isAlarm true.
	 */
	public boolean isSwitchingIn() {
		boolean ret = false;
		if (TYPE_485 == type && null != device) {
			if (device.length > 0) {
				ret = true;
				for (PdxWiFiDevice dev : device) {
					if (null != dev) {
						if (dev.isValid() && !dev.isSwitchingIn()) {				
							ret = false;
							break;
						}			
					}
				}
			}			
		} else if (TYPE_DBOX == type) {
			ret = isBitValid(SWITCH_BIT0) && isBitEnable(SWITCH_BIT0);
		}
		
		return ret;
	}
	
	public boolean is485Device() {
		boolean ret = false;
		if (TYPE_485 == type) {
			ret = true;
		}
		return ret;
	}

	public int getDeviceCount() {
		return (null != device) ? device.length : 0;
	}
	
	public PdxWiFiDevice getDeviceByAddress(byte addr) {
		PdxWiFiDevice ret = null;
		if (null != device) {
			for (PdxWiFiDevice dev : device) {
				if (null != dev) {
					if (addr == dev.model_addr) {
						ret = dev;
						break;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Finds the lowest address from 1 to 32 that no device uses. With devices at 1, 2 and 4 it
	 * returns 3. A null or empty list, or all 32 addresses taken, gives 32.
	 */
	public byte getMinNotBeUsedAddress() {
		byte minAddress = 32;
		if (null != device && device.length > 0) {
			for (byte addr = 1; addr <= 32; addr++) {
				boolean found = false;
				for (PdxWiFiDevice dev : device) {
					if (null != dev) {
						if (addr == dev.model_addr) {				
							found = true;
							break;
						}
					}
				}
				if (!found) {
					minAddress = addr;
					break;
				}
			}
		}
		return minAddress;
	}
}
