/*
 * Plain public-field holder with no behavior; pageNumber and pageSize select a page, and the two
 * time strings bound the queried range.
 */
package com.fenvato.smarthome.entity.device.doorlock;

import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;

/**
 * 分页查询门锁事件（开门记录）的请求
 */
public class QueryOpenPwdVo {

    public MessageDeviceTypeEnum enventType;
    public String deviceId;
    public String familyCode;
    public int pageNumber;
    public int pageSize;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String startTime;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String endTime;
}
