/*
 * Door lock password endpoints, all sent through HttpUtils.post with results handed to the
 * caller's callback. The key names do not always match the parameter names: deviceId goes out as
 * "deviceUuid", and passwordId goes out as "lockPasswordId". The family id type also differs: bind
 * takes it as a Long and unbind as a String. The platform enum value is put into the body as an
 * object in three of the five calls.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.device.doorlock.LockPasswordFromUser;
import com.fenvato.smarthome.entity.device.doorlock.SetLockPasswordResultVo;
import com.fenvato.smarthome.entity.device.doorlock.SetLockPasswordVo;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁密码与家庭成员的关联，以及临时密码
 */
public class DoorLockService {

    /**
     * 门锁上还没有关联到成员的密码
     */
    public static void getNoBindHitLockPasswordList(IotPlatformTypeEnums devicePlatform, String deviceId, String familyCode,
                                                    HttpCallback<DataPageResult<ENetopenLockPassword>> callback) {
        Map<String, Object> map = new HashMap<>();
        // The enum constant goes into the map as is, so its wire form depends on how HttpUtils
        // serializes the body.
        map.put("devicePlatform", devicePlatform);
        // The deviceId argument is sent under the key "deviceUuid", not "deviceId".
        map.put("deviceUuid", deviceId);
        map.put("familyCode", familyCode);
        HttpUtils.post("/device/lock/noBindPasswords", map).build().enqueue(callback);
    }

    /**
     * 把门锁密码关联到家庭成员
     */
    public static void bindHitLockPasswordToUser(IotPlatformTypeEnums devicePlatform, Long familyId, String lockId,
                                                 String passwordId, String relative, String userId, Long startTime,
                                                 Long endTime, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("devicePlatform", devicePlatform);
        map.put("familyId", familyId);
        map.put("lockId", lockId);
        // passwordId is sent as "lockPasswordId", the same key that unbindHitLockPasswordToUser
        // uses.
        map.put("lockPasswordId", passwordId);
        map.put("relative", relative);
        map.put("userId", userId);
        // startTime and endTime are boxed Longs, so either can be null and is put into the body
        // unchanged.
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        HttpUtils.post("/family/lockPassword/bind", map).build().enqueue(callback);
    }

    /**
     * 解除门锁密码与成员的关联
     */
    public static void unbindHitLockPasswordToUser(String familyId, String lockId, String lockPasswordId, String userId,
                                                   IotPlatformTypeEnums devicePlatform, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        // familyId here is a String, while the bind call passes a Long under the same key.
        map.put("familyId", familyId);
        map.put("lockId", lockId);
        map.put("lockPasswordId", lockPasswordId);
        map.put("userId", userId);
        map.put("devicePlatform", devicePlatform);
        HttpUtils.post("/family/lockPassword/unbind", map).build().enqueue(callback);
    }

    /**
     * 成员在某把门锁上关联的密码
     */
    public static void getHitLockPasswordsByUser(String lockId, String userId,
                                                 HttpCallback<DataResult<List<LockPasswordFromUser>>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("lockId", lockId);
        map.put("userId", userId);
        // The body has only the lock and the user, so the list covers every password linked to
        // that member on that lock.
        HttpUtils.post("/family/lockPassword/byUser", map).build().enqueue(callback);
    }

    /**
     * 生成临时密码
     */
    public static void setPassword(SetLockPasswordVo passwordVo, HttpCallback<DataPageResult<SetLockPasswordResultVo>> callback) {
        // The SetLockPasswordVo is the whole body, and its result arrives paged as
        // SetLockPasswordResultVo.
        HttpUtils.post("/device/lock/setPassword", passwordVo).build().enqueue(callback);
    }
}
