/*
 * Holds one multi-sensor device's reported state: readings, alarm thresholds and switches, alarm
 * flags, outdoor weather and the device's feature bits, plus the protocol codes and level bands
 * used to read them. pauseAlarm sends a pause through CLib and copies the result into
 * alarm_start_time and alarm_pause, but only when the call succeeds. getLightLevel and
 * getWeatherLevel turn the raw light_detetor and weather_b fields into small level numbers.
 * getTest and newInstance share one static sample object with randomized feature bits, so each
 * newInstance call replaces what getTest returns.
 */
package com.ixnezo.clib;

import java.util.Random;

public class RFMultiSensorInfo 
{
	@Deprecated
	public final static byte HW_TYPE_STANDARD = 0;
	@Deprecated
	public final static byte HW_TYPE_ENHANCED_DANGEROUS_GAS	= 1;	//增强型（可燃气体）
	@Deprecated
	public final static byte HW_TYPE_ENHANCED_HARMFUL_GAS	= 2;	//增强型（有害气体-放醛）
	@Deprecated
	public final static byte HW_TYPE_SUPREME				= 3;	//至尊型
	
	@Deprecated
	public byte hw_type;		// 硬件类型 ! @see 上述枚举
	public byte hw_ver;			// 硬件版本
	/**
	 * Bit set indexed by the SUPPORT_FLAG_* positions; bit n belongs to the feature whose constant
	 * is n.
	 */
	public byte support_flag;	// 设备支持标示, 按位有效
	/**
	 * Sample object shared by getTest and newInstance; newInstance overwrites it on every call.
	 */
	private static RFMultiSensorInfo instance;
	
	/**
	 * SUPPORT_FLAG_* are bit positions, not masks, so test with (support_flag & (1 <<
	 * SUPPORT_FLAG_CO2)) != 0. CO2 is position 3, which gives mask 0x08.
	 */
	public static final byte SUPPORT_FLAG_PM25 		= 0x00;
	public static final byte SUPPORT_FLAG_TVOC 		= 0x01;
	public static final byte SUPPORT_FLAG_CH2O 		= 0x02;
	public static final byte SUPPORT_FLAG_CO2 		= 0x03;
	public static final byte SUPPORT_FLAG_NOISE 	= 0x04;
	public static final byte SUPPORT_FLAG_DANGER_GAS= 0x05;
	
	public boolean pm25_alarm_onoff;	// PM2.5 报警开关
	public boolean tvoc_alarm_onoff;	// TVOC 报警开关
	public boolean ch2o_alarm_onoff;	// 甲醛 报警开关
	public boolean co2_alarm_onoff;		// CO2 报警开关
	public boolean noise_alarm_onoff;	// 噪音 报警开关
	
	@Deprecated
	public boolean water_detetor_alarm_onoff;	// 水浸 报警开关
	public boolean smoke_detetor_alarm_onoff;	// 烟感 报警开关
	public boolean co_detetor_alarm_onoff;		// 一氧化碳 报警开关
	public boolean gas_detetor_alarm_onoff;		// 可燃气体 报警开关
	
	public int pm25_value;	// PM2.5 数值 0 - 999
	public int tvoc_value;	// TVOC 数值 0.00 - 9.99
	public int ch2o_value;	// 甲醛 数值 0.00 - 9.99
	public int co2_value;	// CO2 数值 0 - 9999
	public int noise_value; // 噪音 数值 0 - 99
	
	
	public int pm25_thr;	// PM2.5 阈值 0 - 999
	public int tvoc_thr;	// TVOC 阈值 0.00 - 9.99
	public int ch2o_thr;	// 甲醛 阈值 0.00 - 9.99
	public int co2_thr;		// CO2 阈值 0 - 9999
	public int noise_thr;	// 噪音 阈值 0 - 99
	
	public boolean hw_info_valid;
	public byte wind_level; //LEVEL 0 - 2
	public byte dress_advice; //0 - 3
	@Deprecated
	public short weather;  
	public short out_temp; 	//	外界温度
	public short aqi;		//外界AQI	
	public byte weather_a;	// 天气
	/**
	 * getWeatherLevel reads this field, not weather_a or the deprecated weather, and expects one
	 * of the WEATHER_* codes.
	 */
	public byte weather_b;	// 天气细分
	public boolean co2_is_alarm;
	public boolean pm25_is_alarm;
	public boolean tvoc_is_alarm;
	public boolean ch2o_is_alarm;
	
	public boolean smoke_detecor_is_alarm;
	public boolean water_detetor_is_alarm;
	public boolean co_detetor_is_alarm;
	public boolean gas_detetor_is_alarm;
	
	public boolean noise_is_alarm;
	
	public byte battary;
	public byte night_led_mode;
	public RFIrtState irt_key_info; // 空调遥控器信息
	public RfWukongStat ir_stat;	// 空调悟空遥控器信息
	public boolean is_defense;		// 布防状态 true布防
	/**
	 * Raw light reading; getLightLevel compares it against the LIGHT_LEVEL_1 to LIGHT_LEVEL_10
	 * lower bounds.
	 */
	public short light_detetor;
	@Deprecated
	public byte smoke_detetor; 	// 烟雾探测器状态 0-未设置, 1-正常, 2-报警
	public short temp;			//设备温度
	public short humi;			//设备湿度
	public boolean shock_detector_is_alarm;
	public boolean shock_detector_alarm_onoff;
	
	public short body_detecor_num;
	/**
	 * Epoch second at which a pause set through pauseAlarm ends; it stays 0 until the first
	 * successful pauseAlarm call.
	 */
	public int alarm_start_time;
	public boolean alarm_pause;
	
	public static final byte LED_VALUE_SMART	= 0;
	public static final byte LED_VALUE_ON	= 1;
	public static final byte LED_VALUE_OFF	= 2;
	
	public static final byte LIGHT_LEVEL_DARK = 4;
	public static final byte LIGHT_LEVEL_GOOD = 7;
	public static final byte LIGHT_LEVEL_BRIGHT = 10;
	
	public static final byte WIND_LEVEL_BREEZE = 0;			//微风
	public static final byte WIND_LEVEL_BIG = 1;			//大风
	public static final byte WIND_LEVEL_FIERCE = 2;			//狂风
	
	public static final byte CLOTH_LEVEL_LONG_SLEEVE = 0;	//长袖
	public static final byte CLOTH_LEVEL_SHORT_SLEEVE = 1;	//短袖
	public static final byte CLOTH_LEVEL_COAT = 2;			//棉衣
	
	public static final byte WET_LEVEL_DRY = 30;				//干燥
	public static final byte WET_LEVEL_GOOD = 80;			//适合
	public static final byte WET_LEVEL_WET = 100;			//潮湿
	
	public static final byte TEMP_LEVEL_COLD = 18;			//気温
	public static final byte TEMP_LEVEL_GOOD = 26;			//適度 
	public static final byte TEMP_LEVEL_HOT = 60;			//気温
	
	/**
	 * Lower bounds of the light bands used by getLightLevel; a reading must exceed a bound, not
	 * equal it, to enter that band.
	 */
	public static final int LIGHT_LEVEL_1	= 0;			//0-30	
	public static final int LIGHT_LEVEL_2	= 30;			//30-60
	public static final int LIGHT_LEVEL_3	= 60;			//60-100	
	public static final int LIGHT_LEVEL_4	= 100;			//100-300
	public static final int LIGHT_LEVEL_5	= 300;			//300-500
	public static final int LIGHT_LEVEL_6	= 500;			//500-1000
	public static final int LIGHT_LEVEL_7	= 1000;			//1000-3000
	public static final int LIGHT_LEVEL_8	= 3000;			//3000-6000
	public static final int LIGHT_LEVEL_9	= 6000;			//6000-30000
	public static final int LIGHT_LEVEL_10	= 30000;		//>30000
	
	public static final int AIR_LEVEL_NICE 		= 50;		//空气很干净
	public static final int AIR_LEVEL_GOOD 		= 100;		//空气干净
	public static final int AIR_LEVEL_BAD 		= 150;		//空气不好
	public static final int AIR_LEVEL_BAD_MORE 	= 200;		//空气不好
	public static final int AIR_LEVEL_BAD_MOST 	= -1;		//空气很糟糕
	
	public static final float VALUE_LEVEL_PM25_LOW 	= (float)35.0;  	//PM2.5 低危阈值
	public static final float VALUE_LEVEL_PM25_MID 	= (float)75.0;  	//PM2.5 中危阈值
	public static final float VALUE_LEVEL_PM25_HIGH = (float)150.0;  	//PM2.5 高危阈值
	public static final float VALUE_LEVEL_TVOC_LOW 	= (float)(0.6);  		//TVOC 低危阈值
	public static final float VALUE_LEVEL_TVOC_MID 	= (float)(1.0);  			//TVOC 中危阈值
	public static final float VALUE_LEVEL_TVOC_HIGH = (float)(1.5);  	//TVOC 高危阈值
	public static final float VALUE_LEVEL_CH2O_LOW 	= (float)(0.06);  		//甲醛 低危阈值
	public static final float VALUE_LEVEL_CH2O_MID 	= (float)(0.15);  			//甲醛 中危阈值
	public static final float VALUE_LEVEL_CH2O_HIGH = (float)(0.37);  	//甲醛 高危阈值
	public static final float VALUE_LEVEL_CO2_LOW 	= (float)1000.0;  	//CO2 低危阈值
	public static final float VALUE_LEVEL_CO2_MID 	= (float)2000.0;  	//CO2 中危阈值
	public static final float VALUE_LEVEL_CO2_HIGH 	= (float)3000.0;  	//CO2 高危阈值
	public static final float VALUE_LEVEL_NOISE_LOW 	= (float)50.0;  	//噪音 低危阈值
	public static final float VALUE_LEVEL_NOISE_MID 	= (float)60.0;  	//噪音 中危阈值
	public static final float VALUE_LEVEL_NOISE_HIGH 	= (float)74.0;  	//噪音 高危阈值
	
	public static final byte WEATHER_QING							= 0x00;//晴
	public static final byte WEATHER_DUO_YUN						= 0x01;//多云
	public static final byte WEATHER_YUN							= 0x02;//阴
	public static final byte WEATHER_ZHEN_YU						= 0x03;//阵雨
	public static final byte WEATHER_LEI_ZHEN_YU					= 0x04;//雷阵雨 
	public static final byte WEATHER_LEI_ZHEN_YU_BAN_YOU_BIN_GBAO	= 0x05;//雷阵雨伴有冰雹
	public static final byte WEATHER_YU_JIAX_UE						= 0x06;//雨夹雪
	public static final byte WEATHER_XIAO_YU						= 0x07;//小雨
	public static final byte WEATHER_ZHONG_YU						= 0x08;//中雨
	public static final byte WEATHER_DA_YU							= 0x09;//大雨
	public static final byte WEATHER_BAO_YU							= 0x0A;//暴雨
	public static final byte WEATHER_DA_BAO_YU						= 0x0B;//大暴雨
	public static final byte WEATHER_TE_DA_BAO_YU					= 0x0C;//特大暴雨
	public static final byte WEATHER_ZHEN_XUE						= 0x0D;//阵雪
	public static final byte WEATHER_XIAO_XUE						= 0x0E;//小雪
	public static final byte WEATHER_ZHONG_XUE						= 0x0F;//中雪
	public static final byte WEATHER_DA_XUE							= 0x10;//大雪
	public static final byte WEATHER_BAO_XUE						= 0x11;//暴雪
	public static final byte WEATHER_WU								= 0x12;//雾
	public static final byte WEATHER_DONG_YU						= 0x13;//冻雨
	public static final byte WEATHER_SHA_CHEN_BAO					= 0x14;//沙尘暴
	public static final byte WEATHER_XIAO_YU_ZHONG_YU				= 0x15;//小雨-中雨
	public static final byte WEATHER_ZHONG_YU_DA_YU					= 0x16;//中雨-大雨
	public static final byte WEATHER_DA_YU_BAO_YU					= 0x17;//大雨-暴雨
	public static final byte WEATHER_BAO_YU_DA_BAO_YU				= 0x18;//暴雨-大暴雨
	public static final byte WEATHER_DA_BAO_YU_TE_DA_BAO_YU			= 0x19;//大暴雨-特大暴雨
	public static final byte WEATHER_XIAO_XUE_ZHONG_XUE				= 0x1A;//小雪-中雪
	public static final byte WEATHER_ZHONG_XUE_DA_YU				= 0x1B;//中雪-大雪
	public static final byte WEATHER_DA_XUE_BAO_XUE					= 0x1C;//大雪-暴雪
	public static final byte WEATHER_FU_CHENG						= 0x1D;//浮尘 
	public static final byte WEATHER_YANG_SHA						= 0x1E;//扬沙
	public static final byte WEATHER_QIANG_SHA_CHEN_BAO				= 0x1F;//强沙尘暴
	/**
	 * Haze sits at 0x35, and codes 0x20 to 0x34 have no constant here; getWeatherLevel maps them,
	 * like any unlisted code, to sunny.
	 */
	public static final byte WEATHER_MAI							= 0x35;//霾	
	
	/**
	 * Results of getWeatherLevel; it only ever returns one of these four.
	 */
	public static final byte WEATHER_LEVEL_SUNNY = 0; 	//天气level 晴天
	public static final byte WEATHER_LEVEL_CLOUDY = 1; 	//天气level 多云
	public static final byte WEATHER_LEVEL_OVERCAST = 2; //天气level 阴天
	public static final byte WEATHER_LEVEL_RAIN = 3;	//天气level 下雨
	
	/**
	 * These action codes are above 0x7F, so as Java bytes they are negative: (byte)0xC8 equals
	 * -56. Compare a received byte against these constants, or mask it with & 0xFF before
	 * comparing it with an int literal such as 0xC8.
	 */
	public final static byte ACT_MT_SENSOR_LED_MODE			= (byte)0xC8;
	public final static byte ACT_MT_SENSOR_BODY_DEFENSE		= (byte)0xC9;
	public final static byte ACT_MT_SENSOR_REPORT_FREQ		= (byte)0xCA;
	public final static byte ACT_MT_SENSOR_WATER_ALARM 		= (byte)0xCB;
	public final static byte ACT_MT_SENSOR_SHOCK_ALARM 		= (byte)0xCC;
	public final static byte ACT_MT_SENSOR_NOISE_ALARM 		= (byte)0xCD;
	public final static byte ACT_MT_SENSOR_CO2_THR			= (byte)0xD1;
	public final static byte ACT_MT_SENSOR_CO2_ALARM		= (byte)0xD0;
	public final static byte ACT_MT_SENSOR_TVOC_THR			= (byte)0xD3;
	public final static byte ACT_MT_SENSOR_TVOC_ALARM		= (byte)0xD2;
	public final static byte ACT_MT_SENSOR_CH2O_THR			= (byte)0xCF;
	public final static byte ACT_MT_SENSOR_CH2O_ALARM		= (byte)0xCE;
	public final static byte ACT_MT_SENSOR_PM25_THR			= (byte)0xD5;
	public final static byte ACT_MT_SENSOR_PM25_ALARM		= (byte)0xD4;
	public final static byte ACT_MT_SENSOR_SMOKE_ALARM		= (byte)0xD6;
	public final static byte ACT_MT_SENSOR_GAS_ALARM		= (byte)0xD7;
	public final static byte ACT_MT_SENSOR_CO_ALARM			= (byte)0xD9;
	public final static byte ACT_MT_SENSOR_NOISE_THR		= (byte)0xDA;
	public final static byte ACT_MT_SENSOR_UPDATE_WEATHER	= (byte)0xD8;
	
	public int report_freq;
	
	
	/**
	 * Asks the device, through CLib.ClRfSetAlarmTime, to pause alarms for alarm_time seconds, and
	 * returns its result code unchanged. Local fields change only when that code is 0, so a failed
	 * call leaves the previous pause state as it was.
	 */
	public int pauseAlarm(int fd, int alarm_time) {
		int rt = CLib.ClRfSetAlarmTime(fd, (byte)1, alarm_time);
		if(rt == 0){
			// Stores the pause end in epoch seconds: with the clock at 1,000,000 s and alarm_time
			// 600, this stores 1,000,600.
			alarm_start_time = (int)(System.currentTimeMillis()/1000 + alarm_time);
			// A time of 0 or less records that no pause is active, so calling with 0 clears the
			// local flag.
			alarm_pause = alarm_time>0;
		}
		return rt;
	}
	
	/**
	 * Maps light_detetor to a level from 0 to 10, checking the highest bound first. Comparisons
	 * are strict, so a value equal to a bound drops to the band below: 450 gives 5, 300 gives 4,
	 * and 0 or any negative value gives 0. Because the field is a short (at most 32767), level 10
	 * covers readings from 30001 to 32767.
	 */
	public int getLightLevel() {
        final short value = light_detetor;
        if (value > LIGHT_LEVEL_10) {
            return 10;
        } else if (value > LIGHT_LEVEL_9) {
            return 9;
        } else if (value > LIGHT_LEVEL_8) {
            return 8;
        } else if (value > LIGHT_LEVEL_7) {
            return 7;
        } else if (value > LIGHT_LEVEL_6) {
            return 6;
        } else if (value > LIGHT_LEVEL_5) {
            return 5;
        } else if (value > LIGHT_LEVEL_4) {
            return 4;
        } else if (value > LIGHT_LEVEL_3) {
            return 3;
        } else if (value > LIGHT_LEVEL_2) {
            return 2;
        } else if (value > LIGHT_LEVEL_1) {
            return 1;
        } else {
            return 0;
        }
    }
		
	/**
	 * 获取天气等级。
	 */
	public int getWeatherLevel() {
		// Groups the weather codes into levels. Clear maps to sunny and cloudy maps to cloudy.
		// Overcast, fog, dust, sand and haze map to overcast, and every rain, snow, sleet and
		// freezing-rain code maps to rain. Any other value, including negative bytes, falls to the
		// default and reports sunny.
		switch (weather_b) {
		case WEATHER_QING:
			return WEATHER_LEVEL_SUNNY;
		case WEATHER_DUO_YUN:
			return WEATHER_LEVEL_CLOUDY;
		case WEATHER_YUN:
		case WEATHER_WU:
		case WEATHER_SHA_CHEN_BAO:
		case WEATHER_FU_CHENG:
		case WEATHER_YANG_SHA:
		case WEATHER_QIANG_SHA_CHEN_BAO:
		case WEATHER_MAI:
			return WEATHER_LEVEL_OVERCAST;
		case WEATHER_ZHEN_YU:
		case WEATHER_LEI_ZHEN_YU:
		case WEATHER_LEI_ZHEN_YU_BAN_YOU_BIN_GBAO:
		case WEATHER_YU_JIAX_UE:
		case WEATHER_XIAO_YU:
		case WEATHER_ZHONG_YU:
		case WEATHER_DA_YU:
		case WEATHER_BAO_YU:
		case WEATHER_DA_BAO_YU:
		case WEATHER_TE_DA_BAO_YU:
		case WEATHER_ZHEN_XUE:
		case WEATHER_XIAO_XUE:
		case WEATHER_ZHONG_XUE:
		case WEATHER_DA_XUE:
		case WEATHER_BAO_XUE:
		case WEATHER_DONG_YU:
		case WEATHER_XIAO_YU_ZHONG_YU:
		case WEATHER_ZHONG_YU_DA_YU:
		case WEATHER_DA_YU_BAO_YU:
		case WEATHER_BAO_YU_DA_BAO_YU:
		case WEATHER_DA_BAO_YU_TE_DA_BAO_YU:
		case WEATHER_XIAO_XUE_ZHONG_XUE:
		case WEATHER_ZHONG_XUE_DA_YU:
		case WEATHER_DA_XUE_BAO_XUE:
			return WEATHER_LEVEL_RAIN;
		default:
			return WEATHER_LEVEL_SUNNY;
		}
	}
	
	/**
	 * Creates the sample on the first call, then returns that same object until newInstance
	 * replaces it.
	 */
	public static RFMultiSensorInfo getTest() {
		if(instance == null){
			instance = newInstance();
		}
		return instance;
	}
	
	/**
	 * Builds a fresh sample, stores it as the shared instance and returns it. Only hw_info_valid
	 * and support_flag are set; every other field keeps its Java default of 0, false or null.
	 */
	public static RFMultiSensorInfo newInstance() {
		instance = new RFMultiSensorInfo();
		instance.hw_info_valid = true;
		// Starts with every bit set; the lines below never touch bits 6 and 7, so they stay set.
		instance.support_flag = (byte)0xFF;
		Random random = new Random();
		// Each of these six lines either clears its bit or keeps it, with even odds; the set
		// branch changes nothing because the bit is already 1. For example, clearing only PM2.5
		// and CO2 gives 0xFF & ~0x01 & ~0x08 = 0xF6.
		instance.support_flag = random.nextBoolean() ? (byte)(instance.support_flag & ~(1 << SUPPORT_FLAG_PM25)) : (byte)(instance.support_flag | (1 << SUPPORT_FLAG_PM25));
		instance.support_flag = random.nextBoolean() ? (byte)(instance.support_flag & ~(1 << SUPPORT_FLAG_TVOC)) : (byte)(instance.support_flag | (1 << SUPPORT_FLAG_TVOC));
		instance.support_flag = random.nextBoolean() ? (byte)(instance.support_flag & ~(1 << SUPPORT_FLAG_CH2O)) : (byte)(instance.support_flag | (1 << SUPPORT_FLAG_CH2O));
		instance.support_flag = random.nextBoolean() ? (byte)(instance.support_flag & ~(1 << SUPPORT_FLAG_CO2)) : (byte)(instance.support_flag | (1 << SUPPORT_FLAG_CO2));
		instance.support_flag = random.nextBoolean() ? (byte)(instance.support_flag & ~(1 << SUPPORT_FLAG_NOISE)) : (byte)(instance.support_flag | (1 << SUPPORT_FLAG_NOISE));
		instance.support_flag = random.nextBoolean() ? (byte)(instance.support_flag & ~(1 << SUPPORT_FLAG_DANGER_GAS)) : (byte)(instance.support_flag | (1 << SUPPORT_FLAG_DANGER_GAS));
		return instance;
	}
}
