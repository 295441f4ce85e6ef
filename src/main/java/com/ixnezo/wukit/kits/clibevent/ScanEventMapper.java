package com.ixnezo.wukit.kits.clibevent;

/**
 * LAN probe events: 901 (the probe list changed) becomes PE_DEV_CHANGED.
 */
public class ScanEventMapper extends BaseEventMapper {

	public ScanEventMapper(int beg, int end) {
		super(beg, end);
	}

	@Override
	protected int doMap(int clibEvent) {
		switch (clibEvent) {
			case 901:
				return PE_DEV_CHANGED;
			default:
				return NOT_SUPPORT;
		}
	}
}
