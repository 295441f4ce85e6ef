package com.ixnezo.clib;

/**
 * Light state that a timer applies. R, G and B range over 0-31, and cold below 128 means warm
 * white.
 */
public class LedeL5TimerInfo extends CommTimer{
	public boolean power;// @param pstat	[out] 带回开关机状态，
	public int R;//(不要太耀眼) @param R			[out] 颜色和白光，0-31
	public int G;	//@param G			[out] 0-31
	public int B;//		@param B			[out] 0-31
	public int L;//		@param L			[out] 0-63，本次未用，传0即可
	public int cold;//		@param c			[out] 暖白0-127，正白128-255
	public int cold_l;//		@param cl			[out] 0-63，本次未用，传0即可
	public int mode_id;///<>= 24, 自定义情景ID,<24表示对应的fix预设情景
	public int action;///<0 彩光呼吸,1 彩光闪烁,2 彩光跳变,3 白光呼吸,4 白光闪烁,5 白光跳变
}
