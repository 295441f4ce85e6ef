package com.ixnezo.wukit.kitapis;

import com.ixnezo.wukit.user.KitLanDev;

import java.util.ArrayList;

/**
 * Devices found on the phone's LAN by the library's probe.
 */
public interface KitLanApi {
	ArrayList<KitLanDev> getLanDevInfo();

	void startProbe();

	void stopProbe();
}
