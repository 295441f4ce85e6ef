/*
 * Describes one curtain or screen motor link: constant codes for actions, limit types, device and
 * roll types, directions, move types and status, plus public fields holding the link's state. Two
 * helpers read capabilities from those fields: whether the direction can be set and whether trip
 * limits apply.
 */
package com.ixnezo.clib;

public class ZhMotorInfo {
	public static final byte ACTION_INVALID 		        = -1;		//无效操作值
	public static final byte ACTION_LIMIT_SET 		        = 1;		//设置某一个方向上下限
	public static final byte ACTION_LIMIT_DEL 		        = 2;		//删除某一个方向的上下限

	public static final byte TYPE_LOWER_LIMIT 		        = 0;		//下限
	public static final byte TYPE_UPPER_LIMIT 		        = 2;		//上限

	/**
	 * DEV_ values are for the type field; CURTAIN_ values are for roll_type.
	 */
	public static final byte DEV_CURTAIN                    = 0;        //窗帘
	public static final byte DEV_SCREEN                     = 1;        //幕布
	public static final byte CURTAIN_LEFT_RIGHT             = 0;        //左右开合窗帘
	public static final byte CURTAIN_UP_DOWN                = 1;        //上下开合窗帘
	
	public static final byte DIR_NORMAL 	                = 0;		//电机正方向为开
	public static final byte DIR_REVERSE                    = 1;		//电机反方向为开
	/**
	 * Shares the value 0 with DIR_NORMAL; DIR_SUPPORT and DIR_NOT_SUPPORT are for support_dir,
	 * while DIR_NORMAL and DIR_REVERSE are for dir.
	 */
	public static final byte DIR_NOT_SUPPORT                = 0;		//电机方向不支持外部设置
	public static final byte DIR_SUPPORT                    = 1;		//电机方向支持外部设置

	public static final byte MOTOR_TYPE_UP_DOWN             = 0;        //上下窗帘或屏幕电机
	public static final byte MOTOR_TYPE_LEFT_RIGHT          = 1;        //左右窗帘电机

	public static final byte MOVE_TYPE_LNKG			        = 0;		//链轮供电动作方式
	public static final byte MOVE_TYPE_DOT			        = 1;		//点动动作方式


	public static final byte STAT_OPEN                      = 0;        //窗帘开灯图标，屏幕放下图标
	public static final byte STAT_CLOSE                     = 1;        //窗帘关灯图标，屏幕收起图标
	public static final byte STAT_STOP                      = 3;        //窗帘，屏幕停止图标

	public static final int MIN_TRIP_LIMIT                   = 50;

	public byte index;			                               //链路索引，可能存在几个窗帘设备，统一编号
	public byte type;			                               //设备类型，窗帘或屏幕
	public byte roll_type;		                               //链路类型，左右窗帘或上下窗帘
	public int magic;			                               //链表魔数
	public byte vendor;			                               //厂商ID
	public byte dir;			                               //电机方向
	public byte move_type;		                               //电机动作方式，链轮供电，点动供电

	public byte percent;                                       //链路当前百分比
	public byte status;				                           //窗帘当前状态

	public boolean support_limit;                                      //是否支持行程限制
	/**
	 * Each set flag tells whether the value after it holds a limit.
	 */
	public  boolean limit_low_set;		                                 //下限是否已设置
	public  int limit_low_value;		                                 //下限值
	public  boolean limit_high_set;		                                 //上限是否已设置
	public  int limit_high_value;		                                 //上限值

	public byte support_dir;		                           //是否支持方向手动设置

	public boolean isSupportDir() {
		// Only the value 1 counts as support; any other byte reads as false.
		return support_dir==DIR_SUPPORT;
	}
	
	public boolean isSupportTripLimit() {
		// Trip limits need support_limit and a left-right curtain (roll_type 0); an up-down link
		// returns false even when support_limit is true.
		if (!support_limit) return false;
		if (roll_type == CURTAIN_LEFT_RIGHT) return true;
		else return false;
	}
	
}
