package com.ixnezo.clib;

/**
 * History state of a device: the newest index, how many records it keeps, and the records read
 * by the last query.
 */
public class CommDevHistoryInfo {
	public int index_current;
	public int max_count;
	public int index;
	public CommDevHistoryItem[] items;
}
