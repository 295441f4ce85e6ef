/*
 * RF slave type that only passes its constructor tables to KitRfDevType.
 */
package com.ixnezo.wukit.support_devs.config;

public class KitRfHtlDevType extends KitRfDevType{

	public KitRfHtlDevType(int[] head, int[][] appendix) {
		super(head, appendix);
	}

}
