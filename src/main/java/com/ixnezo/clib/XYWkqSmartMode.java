/*
 * Holds a mode byte and an array of XYWkqTp control points, with size limits given as constants.
 */
package com.ixnezo.clib;

public class XYWkqSmartMode implements Cloneable {
	public static final int XY_SMART_DAY_TIMEPOINT_MAX = 6;		//平日的时间≤6
	public static final int XY_SMART_WEEK_MAX = 7;
	public static final int XY_SMART_WEEK_TIMEPOINT = 48;
	
	public static final int XY_SMARt_MODE_NUM = 3; 
	public byte mode;

	public XYWkqTp timepoint[];
}
