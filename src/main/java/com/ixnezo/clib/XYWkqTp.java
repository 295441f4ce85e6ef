/*
 * Plain data for one control point: validity, start index, end index and temperature.
 */
package com.ixnezo.clib;

//温控器的控温点
public class XYWkqTp implements Cloneable {
	public byte valid;	
	public byte start_index;	//*10 + 00，起始索引号
	public byte end_index;		//*10,终止索引号（半点）
	public byte temp;
	
}
