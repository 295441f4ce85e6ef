package com.ixnezo.clib;

import com.ixnezo.xutils.annotation.Column;

import java.io.Serializable;

/**
 * The fields every history record has: the device, the record's index in the device's history,
 * when it happened (epoch seconds), and whether the device filled it.
 */
public class CommDevHisItem implements Serializable {
	public int id;
	public long sn;
	@Column(column = "c_index")
	public int index;
	public int timestamp;
	public boolean valid;
}
