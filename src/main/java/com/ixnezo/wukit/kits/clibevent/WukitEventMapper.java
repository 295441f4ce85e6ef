package com.ixnezo.wukit.kits.clibevent;

/**
 * Events the kit raises itself (smart config results and the like) keep their numbers.
 */
public class WukitEventMapper extends BaseEventMapper {

	public WukitEventMapper(int beg, int end) {
		super(beg, end);
	}

	@Override
	protected int doMap(int clibEvent) {
		return clibEvent;
	}
}
