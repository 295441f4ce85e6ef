/*
 * One history record from an RF device, extending CommDevHisItem with a type code, its value and
 * an extra type/value pair. The DEVICE_TYPE_* constants name device kinds, and the TYPE_*, VALUE_*
 * and EX_TYPE_* constants give the byte codes held in the four fields. Equality and hashing use
 * only index, timestamp and type, so sets and maps treat records that share those three values as
 * one.
 */
package com.ixnezo.clib;

public class RfCommHistoryItem extends CommDevHisItem 
{
	private static final long serialVersionUID = 1L;
	
	public final static int DEVICE_TYPE_MAGNET_DOORLOCK = 1;  //磁力锁
	public final static int DEVICE_TYPE_SECURITY = 2;         //环球防盗锁
	public final static int DEVICE_TYPE_DETECTED = 3;         //检测类设备，目前主要指甲醛
	public final static int DEVICE_TYPE_CH2O 	 = 4;         //甲醛记录
	
	/**
	 * Several codes share a value (5, 6, 7 and 8 each appear twice), so a switch over type cannot
	 * use both members of such a pair as case labels.
	 */
	public final static byte TYPE_DOOR_ONOFF=0;
	public final static byte TYPE_FORCE_DOOR=1;
	public final static byte TYPE_FORCE_LOCK=2;
	public final static byte TYPE_LOW_POWER=3;
	public final static byte TYPE_LOCK_ONOFF=4;
	public final static byte TYPE_HTL_LOCK_ONOFF=5;
	public final static byte TYPE_YT_INBREAK=5;
	public final static byte TYPE_YT_DOORBELL=6;
	public final static byte TYPE_PWD_ERROR=7;
	public final static byte TYPE_HIJACK=8;
	public final static byte TYPE_MECHANICAL=9;
	public final static byte TYPE_FINGER_ERROR=10;
	public final static byte TYPE_CARD_ERROR=11;
	public final static byte TYPE_DOOR_UNLOCK=6;
	public final static byte TYPE_CH2O_EXCEED = 7;
	public final static byte TYPE_CH2O_SAFE = 8;
	
	public final static byte TYPE_CH2O_AVG_DENSITY = 16;

	public final static byte VALUE_YT_CARD_ERROR=10;
	public final static byte VALUE_YT_PWD_ERROR=14;
	public final static byte VALUE_YT_FINGER_ERROR=17;
	public final static byte VALUE_FALSE=0;
	public final static byte VALUE_TRUE=1;

    public final static byte EX_TYPE_POWER_LOW = 1;
    public final static byte EX_TYPE_POWER_EMPTY = 2;
	
	public byte type;
	public byte value;
	public byte ex_type;
	public byte ex_value;


    /**
     * These reuse values 1 and 2 from the power ex_type codes above, so ex_type alone cannot tell
     * the two groups apart.
     */
    public final static byte EX_TYPE_LOCK_APP = 1;			//锁头APP操作
    public final static byte EX_TYPE_LOCK_REMOTER = 2;		//锁头移动侦测
    public final static byte EX_TYPE_LOCK_MANUAL = 3;		//锁头手动操作
    public final static byte EX_TYPE_LOCK_WIFI = 4;			//WIFI开关
    public final static byte EX_TYPE_LOCK_SYSTEM = 5;		//系统自动上锁etc.

	/**
	 * Hashes the same three fields that equals compares, so equal records always hash equally;
	 * value, ex_type and ex_value are left out of both.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + index;
		result = prime * result + timestamp;
		result = prime * result + type;
		return result;
	}

	/**
	 * Records match when their class, index, timestamp and type match. The getClass check keeps a
	 * subclass object from being equal to a plain RfCommHistoryItem.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RfCommHistoryItem other = (RfCommHistoryItem) obj;
		if (index != other.index)
			return false;
		if (timestamp != other.timestamp)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RfCommHistoryItem [index=" + index + ", type=" + type
				+ ", value=" + value + ", ex_type=" + ex_type + ", ex_value="
				+ ex_value + ", timestamp=" + timestamp + ", valid=" + valid
				+ "]";
	}
	
	
	
}
