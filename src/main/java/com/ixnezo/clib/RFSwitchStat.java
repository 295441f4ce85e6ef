/*
 * Switch state holder with on/off state, per-path names, group count and support flags.
 */
package com.ixnezo.clib;

public class RFSwitchStat 
{
	public static final int SF_SWITCH_PATH1	= 0;
	public static final int SF_SWITCH_PATH2 = 1;
	public static final int SF_SWITCH_PATH3 = 2;
	
	public static final int ret = -2;
	
	public int on_off_stat;		// 压缩发送
	public RFSwitchName[] keys;
    public byte group_num;	// 0:单开关
    public boolean support_name_set;
    public boolean support_time;
    
    /**
     * Treats a group_num of 0 or 1, or any negative byte, as a single switch.
     */
    public boolean isSingleSwitch(){
    	return group_num <= 1;
    }
}
