/*
 * Serializable record of one lock history entry, holding a user id, key type and time.
 */
package com.ixnezo.clib;

import java.io.Serializable;

public class RfHlsLockHistory implements Serializable ,Comparable<RfHlsLockHistory>{

	public short id; 			//0:管理员 0xffff:系统事件
	public byte key_type;  		//开锁时的密码, 事件计数
	public int time;			//开锁时间
	
	private static final short MAX_USER_ID = 1000;
	private static final int TIME_START = 1451577600;
	
	
	/**
	 * Returns 0 for every pair, so stable sorts such as Collections.sort keep entries in their
	 * input order.
	 */
	@Override
	public int compareTo(RfHlsLockHistory another) {
		return 0;
	}

}
