/*
 * Scene panel status, holding the lost flag, hardware and software versions, battery state and
 * keys.
 */
package com.ixnezo.clib;

public class ScenePanel 
{
	public static final int SCENEPANEL_RECOVER=0;
	public static final int SCENEPANEL_LOSS=1;
	
	public static final int KEY_ACCOUNT=4;
	
	/**
	 * The name limits count UTF-8 bytes; most Chinese characters take three bytes in UTF-8, which
	 * gives the 3.
	 */
	public static final int ZH_CHAR_LEN = 3;		//一个中文字符 utf8占的字节数
	public static final int NAME_MAX_LEN = 6;		//一个中文或2个英文或6个数字
	
	public static final byte ACT_SC_SET_LOSS	= 1;
	public static final byte BATTARY_FULL	= 102;
	public static final byte BATTARY_LOW	= 103;

	public boolean is_loss;
	public byte hw_ver;
	public byte soft_ver_rev;
	public byte soft_ver_mar;
	public byte soft_ver_min;
	public int svn;
	public byte abc_battery;
	public boolean is_low_battery;
	public ScenePanelKey[] keys;
}
