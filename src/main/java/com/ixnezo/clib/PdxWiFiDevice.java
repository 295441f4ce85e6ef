package com.ixnezo.clib;

/**
 * One module on a 485 line of a PdxWiFiInfo box, as the device library fills it: its address on
 * the line, whether it is in use, being installed, and switched in.
 */
public class PdxWiFiDevice {
	public byte model_addr;
	public boolean valid;
	public boolean installing;
	public boolean switching_in;

	public boolean isValid() {
		return valid;
	}

	public boolean isInstalling() {
		return installing;
	}

	public boolean isSwitchingIn() {
		return switching_in;
	}
}
