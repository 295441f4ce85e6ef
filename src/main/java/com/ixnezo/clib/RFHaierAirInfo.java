/*
 * Holds an air-conditioner plug's on/off state, set temperature and ambient temperature, with
 * temperature bound constants 16 and 30.
 */
package com.ixnezo.clib;

/**
 * 空调插座信息
 */
public class RFHaierAirInfo {
	public final static byte AIRPLUG_TEMPER_LOW = 16;
	public final static byte AIRPLUG_TEMPER_MAX = 30;
	
	public boolean onoff;//空调开关
	public byte temp;    //温度
	public byte evn_temp;//环境温度
}
