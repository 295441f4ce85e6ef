/*
 * Persisted record in table t_dev_his_summary, looked up by the c_sn column through getHisSummary
 * and written by saveHisSummary with saveOrUpdate.
 */
package com.ixnezo.wukit.his;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Table;

import java.io.Serializable;

/**
 * 
 * @类简述：历史记录的总结信息
 */
@Table(name = "t_dev_his_summary")
public class DevHisSummary implements Serializable
{
	public static final String COLUMN_DEV_SN = "c_sn";

	public int id;
	@Column(column = COLUMN_DEV_SN)
	public long devSn;
	
	// 最近已读数据index
	public int lastReadIndex;
	
	public DevHisSummary()
	{
	}
	
	public DevHisSummary(long sn)
	{
		devSn = sn;
	}
}
