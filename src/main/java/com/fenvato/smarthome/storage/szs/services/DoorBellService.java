/*
 * Door bell endpoints, all sent through HttpUtils.post2, with each result handed to the caller's
 * callback by enqueue. The check call reports whether another member holds the call, and the set
 * call takes it. Nothing here links the two, so running the check before the set is left to the
 * caller. The two incoming-call methods expect a DataPageResult directly in their callbacks, not
 * one wrapped in DataResult.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.doorbell.DoorBellInCommingCallSettingVo;
import com.fenvato.smarthome.entity.device.doorbell.DoorBellPlayState;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 门铃：通话占用状态、来电提醒设置
 */
public class DoorBellService {

    /**
     * 查询门铃是否可以通话：成功表示当前用户可以通话，失败表示其他成员正在通话
     */
    public static void checkDoorBellPlayState(String deviceId, String userId, HttpCallback<DataResult<DoorBellPlayState>> callback) {
        // The body names both the device and the user, since the answer depends on who is asking.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("userId", userId);
        HttpUtils.post2("/doorBell/checkPlayState", map).build().enqueue(callback);
    }

    /**
     * 占用门铃通话，exprie 为占用时长
     */
    public static void setDoorBellPlayState(DoorBellPlayState playState, HttpCallback<DataResult<Void>> callback) {
        // The DoorBellPlayState object itself is the request body, so whatever fields it holds are
        // what the server receives.
        HttpUtils.post2("/doorBell/setPlayState", playState).build().enqueue(callback);
    }

    /**
     * 家庭成员对某个门铃的来电提醒设置
     */
    public static void queryDoorBellInCommingCallSettings(Long familyId, String deviceId,
                                                          HttpCallback<DataPageResult<DoorBellInCommingCallSettingVo>> callback) {
        // familyId is a Long and may be null. HashMap accepts a null value, so no check happens
        // here.
        Map<String, Object> map = new HashMap<>();
        map.put("familyId", familyId);
        map.put("deviceId", deviceId);
        HttpUtils.post2("/doorBell/queryInCommingCallSettings", map).build().enqueue(callback);
    }

    /**
     * 设置某个成员的来电提醒开关
     */
    public static void setDoorBellInCommingCallStatusForUser(DoorBellInCommingCallSettingVo settingVo,
                                                             HttpCallback<DataPageResult<Void>> callback) {
        // The settings object is sent as the body, so the member and switch state must already be
        // filled in by the caller.
        HttpUtils.post2("/doorBell/setInCommingCallStatusForUser", settingVo).build().enqueue(callback);
    }
}
