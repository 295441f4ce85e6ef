/*
 * Bundles the heating valve's action codes with its current status and weekly schedule. The nine
 * codes run from 0x81 to 0x89, one per valve setting: power, manual or automatic mode, anti-lime
 * run, frost protection, child lock, energy window, summer or winter, clock and temperature. Each
 * code selects which setting a command changes. The codes are non-final statics, so they hold
 * their values only as long as no code assigns to them.
 */
package com.ixnezo.clib;

public class HeatingValue {

	/**************************************************
	 * 功能描述：开关机控制
	 * 参数：0关机, 1开机
	 *************************************************/
	public static int ACT_HEATING_VALVE_ONOFF					= 0X81;
	/**************************************************
	 * 功能描述：手动和自动设定 模式
	 * 参数：1 ，手动；2 ，自动
	 *************************************************/
	public static int ACT_HEATING_VALVE_MODE					= 0X82;
	/**************************************************
	 * 功能描述：防积灰设置(每周日下午2点执行一次)
	 * 参数：0 停止，1运行
	 *************************************************/
	public static int ACT_HEATING_VALVE_ANTI_LIME				= 0X83;
	/**************************************************
	 * 功能描述：防冻设置(当能量窗关的时候,house_temp <100 则打开单个阀门)
	 * 参数：0关机, 1开机
	 *************************************************/
	public static int ACT_HEATING_VALVE_FROST_PROTECTION		= 0X84;
	/**************************************************
	 * 功能描述：童锁设置(只在开关机的时候读取)
	 * 参数：0关机, 1开机
	 *************************************************/
	public static int ACT_HEATING_VALVE_CHILD_LOCK				= 0X85;
	/**************************************************
	 * 功能描述：是否启动能量窗设置(当阀门打开的时候就自动开窗)
	 * 参数：0停止, 1运行
	 *************************************************/
	public static int ACT_HEATING_VALVE_WINDOW					= 0X86;
	/**************************************************
	 * 功能描述：夏冬令设置
	 * 参数：0 冬, 1夏
	 *************************************************/
	public static int ACT_HEATING_VALVE_SUMMER_WINTER			= 0X87;
	/**************************************************
	 * 功能描述：时间设置
	 * 参数：年 月 日 星期 时 分 秒，用8个字节按高字节在前顺序表示, 年，最大为65535=0xFFFF
	 *************************************************/
	public static int ACT_HEATING_VALVE_DATE					= 0X88;
	/**************************************************
	 * 功能描述：温度设置
	 *************************************************/
	public static int ACT_HEATING_VALVE_TEMP					= 0X89;
	
	/**
	 * Null until a caller assigns it, since the class has no constructor to fill it.
	 */
	public HeatingValveStat stat;
	/**
	 * When filled, a full week needs seven entries, indexes 0 through 6.
	 */
	public HeatingValveDayPeriod[] day_period;//0表示周日，1~6表示周一~周六
	
}
