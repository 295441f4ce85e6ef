/*
 * Adds mask and onoff values to CommTimer, which updateExtData sets from the inherited timer type.
 */
package com.ixnezo.clib;

/**
 * 86盒子定时器扩展信息
 */
public class CommTimerExt86Box extends CommTimer {
	public short mask;
	public short onoff;

	/**
	 * Only type 2 gives onoff 0; types 1 and 3 and any other value all give mask 1 and onoff 1.
	 */
	public void updateExtData(){
		switch (type){
			case 1:
				mask = 1;
				onoff = 1;
				break;
			case 2:
				mask = 1;
				onoff = 0;
				break;
			case 3:
				mask = 1;
				onoff = 1;
				break;
			default:
				mask = 1;
				onoff = 1;
				break;
		}
	}

	@Override
	public String toString() {
		return "CommTimerExt86Box{" +
				"mask=" + mask +
				", onoff=" + onoff +
				'}';
	}
}
