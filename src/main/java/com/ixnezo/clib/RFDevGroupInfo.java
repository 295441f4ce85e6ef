/*
 * Holds one radio-frequency sub-device group: its id, type, a flag for fetching its device list, a
 * device count and the serial array. The copy constructor assigns name and dev_sn by reference, so
 * the copy and the source share one serial array. needToQuery, isEmptyGroup and isLogining read
 * only query_dev, dev_cnt and dev_sn, and treat a zero first serial as a special case.
 */
package com.ixnezo.clib;

/**
 * 射频子设备组信息
 */
public class RFDevGroupInfo {
	public byte group_id;   //子设备组id
	public byte group_type; //子设备组类型
	public boolean query_dev;  //是否自动获取子设备列表
	public short dev_cnt;   //组内设备数量
	public byte reserved;
	public String name;     //组名称
	public long[] dev_sn;   //组内设备sn列表

	public static final int RF_GPT_KNOWN = 0;
	public static final int RF_GPT_LAMP = 1;
	public static final int RF_GPT_DOOR = 2;
	public static final int RF_GPT_MAGNET = 3;
	public static final int RF_GPT_SWITCH = 4;
	/**
	 * Shares the value 4 with RF_GPT_SWITCH, so a group_type of 4 matches both names.
	 */
	public static final int RF_GPT_DHX_SWITCH = 4;
	public RFDevGroupInfo(RFDevGroupInfo info) {
		this.group_id = info.group_id;
		this.group_type = info.group_type;
		this.dev_cnt = info.dev_cnt;
		this.query_dev = info.query_dev;
		this.reserved = info.reserved;
		this.name = info.name;
		this.dev_sn = info.dev_sn;
	}
	
	public RFDevGroupInfo() {
		
	}
	
	/**
	 * Returns true whenever query_dev is false. With query_dev true and serials present, only a
	 * zero first serial gives true; with no serials, any nonzero dev_cnt gives true (dev_cnt 3
	 * with dev_sn null gives true).
	 */
	public boolean needToQuery() {//本组需要查询设备
		if (this.query_dev) {//需要查询
			if (this.dev_sn != null && this.dev_sn.length > 0)
				return this.dev_sn[0] == 0;
			else 
				return this.dev_cnt != 0;

		}
		return true;
	}
	
    public boolean isEmptyGroup() {
        if (this.dev_sn == null || this.dev_sn.length == 0 || this.dev_cnt == 0)
            return true;
        else
            return false;
    }

    /**
     * An empty group is never logging in; otherwise the answer is true only when the first serial
     * is zero.
     */
    public boolean isLogining() {
		if (isEmptyGroup())
			return false;
		else
			return this.dev_sn[0] == 0;
    }
}
