package com.ixnezo.clib;

/**
 * A music group of a panel: its id and the ids of the pieces in it.
 */
public class PadGroupItem {
	public int id;
	public int[] music_id_array;
}
