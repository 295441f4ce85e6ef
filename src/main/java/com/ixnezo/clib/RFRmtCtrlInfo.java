/*
 * Plain holder for one remote controller's id, type, delete support, keys and handle.
 */
package com.ixnezo.clib;

public class RFRmtCtrlInfo 
{
	public final static String SAVE_DATA_KEY="rf_rmt_id_";
	public int r_id;
	public int lamp_type; //0:“按键”型集中控制器如窗口；1：发际线型集中控制器
	public boolean support_del; //1：支持删除  0：不支持删除
	public RFRmtCtrlKeyInfo[] key;
	public int handle;
}
