/*
 * Holds a lamp's control state: power, RGB, brightness and color-temperature values,
 * remote-control info, delay support and type flags. It also keeps a set of advance fields (serial
 * and handle lists, a group and a gateway handle) that setAdvance copies from another instance.
 */
package com.ixnezo.clib;

import java.util.List;

public class RFLightState {
	public byte flag;
	public int action;
	public int modeId;//模式id
	
    public boolean power;
    public int r;
    public int g;
    public int b;
    public int l;
    public int cold;
    public int value;
    public int remote_count;
    public RFLampRmtCtrlInfo r_info[];
    
    public byte powerDelay;
    public boolean is_support_delay; //支持延时开关灯
    
	public int lamp_type;
	public int lamp_ext_type;
	public boolean is_support_rgb;//是否支持RGB
	public boolean is_support_color_temp;//是否支持色温
	public int ctrl_mode;
	
	
	public List<Long> advanceSns;
	public List<Integer> advanceHandles;
	public RFLampRmtCtrlInfo advanceGroup;
	public int gwHandle;//网关handle
	
	/**
	 * Copies only the four advance fields from v, which must be non-null. The lists and the group
	 * object are shared by reference, not cloned.
	 */
	public void setAdvance(RFLightState v){
		advanceGroup = v.advanceGroup;
		advanceSns = v.advanceSns;
		advanceHandles = v.advanceHandles;
		gwHandle = v.gwHandle;
	}
}
