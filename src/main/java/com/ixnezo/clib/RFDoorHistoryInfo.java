/*
 * Stores one door or lock history record: its kind, an on/off value, a timestamp and an extension
 * type and value. Ordering sorts newest first by time_stamp.
 */
package com.ixnezo.clib;

public class RFDoorHistoryInfo implements Comparable<RFDoorHistoryInfo> {

	public final static byte HISORY_TYPE_ONOFF = 0;//开关门记录
	public final static byte HISORY_TYPE_DISTORY_DOOR = 1;//防坏门
	public final static byte HISORY_TYPE_DISTORY_LOCK = 2;//防坏锁
	public final static byte HISORY_TYPE_LOW_POWER = 3;//电源低电量
	
	public final static byte HISORY_TYPE_LOCK = 4;
	
	
	
	public final static byte TYPE_POWER_LOW = 1;
	public final static byte TYPE_POWER_EMPTY = 2;


	public final static byte TYPE_CTRL_LOCK_APP = 1;
	public final static byte TYPE_CTRL_LOCK_REMOTE = 2;
	public final static byte TYPE_CTRL_LOCK_PHYSICAL = 3;
	public final static byte TYPE_CTRL_LOCK_WIFI = 4;
	public final static byte TYPE_CTRL_LOCK_SYSTEM = 5;
    
	
	public boolean value;
	public byte info_type;//记录类型
	
	public int time_stamp;//时间
	public byte ex_type;//扩展信息类型
	public byte ex_value;//扩展信息
	public boolean is_valid;//需要在获取列表的时候，就已经处理是否有效
	
	
	
	
	/**
	 * Mixes ex_type, ex_value, info_type, time_stamp and value with the prime 31; is_valid is left
	 * out of the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ex_type;
		result = prime * result + ex_value;
		result = prime * result + info_type;
		result = prime * result + time_stamp;
		result = prime * result + (value ? 1231 : 1237);
		return result;
	}
	@Override
	public String toString() {
		return "RFDoorHistoryInfo [value=" + value + ", info_type="
				+ info_type + ", time_stamp=" + time_stamp + ", ex_type="
				+ ex_type + ", ex_value=" + ex_value + "]";
	}
	/**
	 * Inverted comparison: a larger time_stamp returns -1, so sorting puts stamp 200 before 100.
	 * Records with equal stamps compare as 0 even if their other fields differ.
	 */
	@Override
	public int compareTo(RFDoorHistoryInfo another) {
		if(time_stamp > another.time_stamp){
			return -1;
		}else if(time_stamp == another.time_stamp){
			return 0;
		}else{
			return 1;	
		}
	}

}
