package com.ixnezo.clib;

/**
 * One history record as the library hands it over; u holds a CommDevHisItem subclass.
 */
public class CommDevHistoryItem {
	public Object u;
}
