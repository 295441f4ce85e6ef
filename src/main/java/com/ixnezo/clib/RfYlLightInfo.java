/*
 * State of an RF light that can also raise an alarm, holding a dynamic flag, alarm flash mode,
 * lamp state, alarm flag, flash timing and mode. The constants give the action codes, light/sound
 * modes and lighting-mode ids.
 */
package com.ixnezo.clib;

public class RfYlLightInfo 
{
	public final static byte ACT_RF_YLLIGHT_MOD = 1;
	public final static byte ACT_RF_YLLIGHT_SOUND = 2;
	public final static byte ACT_RF_YLLIGHT_ALARM_DURATION = 3;
	
	public final static byte MODE_LIGHT=0;
	public final static byte MODE_SOUND=1;
	
	
	public final static byte RF_LIGHT_MODEID_BRIGHT=1; // 明亮模式(日光)
	public final static byte RF_LIGHT_MODEID_MOONLIGHT=2; // 月光模式
	public final static byte RF_LIGHT_MODEID_READ=3; // 阅读模式
	public final static byte RF_LIGHT_MODEID_COLD=4; // 冷光模式
	public final static byte RF_LIGHT_MODEID_WARM=5; // 暖光模式
	public final static byte RF_LIGHT_MODEID_CHARM=6; // 魅惑模式
	public final static byte RF_LIGHT_MODEID_RGB=7;
	
	public final static byte RF_LIGHT_MODEID_COLD_NIGHT=8; // 午夜模式
	public final static byte RF_LIGHT_MODEID_COLD_COLDLIGHT=9; // 冷光模式
	public final static byte RF_LIGHT_MODEID_COLD_WHITELIGHT=10; // 白光模式
	public final static byte RF_LIGHT_MODEID_COLD_WARMLIGHT=11; // 暖光
	
	/**
	 * Lighting-mode ids form two runs, 1 to 11 and 65 to 71, with no ids in between.
	 */
	public final static byte RF_LIGHT_MODEID_AUTO=71; // 自动运行模式: 0x47
	public final static byte RF_LIGHT_MODEID_FUN=68;	//天南星动态
	public final static byte RF_LIGHT_MODEID_COOL=65; // 清凉
	public final static byte RF_LIGHT_MODEID_MEETING=67; // 会议
    public final static byte RF_LIGHT_MODEID_THINK = 66; //沉思模式
    public final static byte RF_LIGHT_MODEID_FLUXAY = 69; //旋彩模式
    public final static byte RF_LIGHT_MODEID_NEON = 70;       //霓虹模式(跑马灯)
    
	
	public boolean is_dynamic;
	public byte alarm_mode;		//报警闪灯模式
	public RFLightState lamp_stat;
	public boolean is_alarm;	//是否在语音报警喊门状态
	/**
	 * The flash on and off times are in milliseconds but total_time is in seconds, as in
	 * RfYlLightAlarmConfig, so convert before mixing them.
	 */
	public int off_time;		//灭的时间 ms
	public short on_time;		//闪的时间 ms
	public int total_time;		//总时间 s
	
	public byte mode;
}
