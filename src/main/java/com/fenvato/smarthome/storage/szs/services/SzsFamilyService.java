/*
 * Exposes family group operations (creating, listing, inviting, changing member roles and remarks,
 * leaving or removing, admin transfer and address binding) as static methods that each build a
 * body and enqueue one HttpUtils request with the caller's callback. No state is kept between
 * calls. Roles are encoded in two ways: methods taking RelativeEnum send ordinal()+1, while
 * updateUserRelativeOfFamily sends a caller-supplied string to the same path. Several methods take
 * a familyId parameter but send it under the familyCode key.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.doorlock.LockPassword;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.entity.vo.FamilyAddressVo;
import com.fenvato.smarthome.entity.vo.UpdateFamilyVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SzsFamilyService {
    public static void crateFamily(CreateFamilyVo vo, HttpCallback<DataResult<EFamily>> callback) {
        HttpUtils.post("/family/crateFamily", vo).build().enqueue(callback);
    }

    /**
     * 查询用户有哪些家庭
     *
     * @param callback
     */
    public static void queryUserFamilys(String userId, HttpCallback<DataResult<List<EFamily>>> callback) {
        // userId is passed positionally to HttpUtils.get rather than as a named entry.
        HttpUtils.get("/family/findJoinFamilyList", userId).build().enqueue(callback);
    }

    /**
     * @param familyCode
     * @param lockId
     * @param mobilePhone
     * @param passwordId
     * @param passwordName
     * @param relative
     * @param remarkOfFamily 邀请说明
     * @param callback
     */
    public static void inviteUserJoinFamily(String familyCode, String lockId, String mobilePhone, String passwordId, String passwordName, RelativeEnum relative, String remarkOfFamily, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("familyCode", familyCode);
        map.put("lockId", lockId);
        map.put("passwordId", passwordId);
        map.put("passwordName", passwordName);
        map.put("mobilePhone", mobilePhone);
        // The role is sent as its enum position plus one, so the first RelativeEnum constant
        // becomes 1 and the third becomes 3. Reordering or inserting constants changes the numbers
        // sent, and a null relative throws NullPointerException before the request is built.
        map.put("relative", relative.ordinal() + 1);
        map.put("remarkOfFamily", remarkOfFamily);

        HttpUtils.post("/family/inviteUserJoinFamily", map).build().enqueue(callback);
    }

    /**
     * 根据家庭码查询家庭用户列表
     *
     * @param familyCode
     * @param callback
     */
    public static void queryUsersByFamilyCode(String familyCode, HttpCallback<DataResult<List<EUser>>> callback) {
        HttpUtils.get("/family/queryUserListOfFamily", familyCode).build().enqueue(callback);
    }

    /**
     * 用户自行退群
     *
     * @param userId
     * @param callback
     */
    public static void quitFamily(String userId, String familyCode, HttpCallback<DataResult<Void>> callback) {
        // quitFamily and removeUserFromFamily post identical familyCode/userId bodies to the same
        // path; which user leaves depends only on the userId passed.
        Map<String, Object> map = new HashMap<>();
        map.put("familyCode", familyCode);
        map.put("userId", userId);
        HttpUtils.post("/family/quitFamily", map).build().enqueue(callback);
    }

    /**
     * 修改群内用户信息
     *
     * @param userId
     * @param relative
     * @param remarkOfFamily
     * @param callback
     */
    public static void changeRelationship(String userId, String familyCode, RelativeEnum relative, String remarkOfFamily, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("familyCode", familyCode);
        // Same ordinal()+1 role encoding as inviteUserJoinFamily.
        map.put("relative", relative.ordinal() + 1);
        map.put("remarkOfFamily", remarkOfFamily);
        HttpUtils.post("/family/updateUserRelativeOfFamily", map).build().enqueue(callback);
    }

    /**
     * 修改门锁用户密码与权限
     *
     * @param userId
     * @param familyCode
     * @param relativeEnum
     * @param remarkOfFamily
     * @param callback
     */
    public static void changeRelationship(String userId, String familyCode, RelativeEnum relativeEnum, String remarkOfFamily, List<LockPassword> lockPassword, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("familyCode", familyCode);
        map.put("relative", relativeEnum.ordinal() + 1);
        // remarkOfFamily fills both passwordName and remarkOfFamily. This overload also attaches
        // the LockPassword list and sends with post2, while the four-argument overload uses post
        // on the same path.
        map.put("passwordName", remarkOfFamily);
        map.put("remarkOfFamily", remarkOfFamily);
        map.put("lockPassword", lockPassword);
        HttpUtils.post2("/family/updateUserRelativeOfFamily", map).build().enqueue(callback);
    }


    /**
     * Sends the admin's phone and check code together with the family and the target user;
     * familyId goes out under familyCode.
     */
    public static void transferAdminOfFamily(String adminMobilePhone, String checkCode, String familyId, String userId, HttpCallback<DataResult<Boolean>> callback) {
        HashMap<String, String> kv = new HashMap<>(4);
        kv.put("adminMobilePhone", adminMobilePhone);
        kv.put("checkCode", checkCode);
        kv.put("familyCode", familyId);
        kv.put("userId", userId);
        HttpUtils.post("/family/transferAdminOfFamily", kv).build().enqueue(callback);
    }

    public static void updateFamily(UpdateFamilyVo updateFamilyVo, HttpCallback<DataResult<Void>> callback) {
        HttpUtils.post("/family/updateFamily", updateFamilyVo).build().enqueue(callback);
    }

    /**
     * Posts to the same path as changeRelationship, but relative is the caller's raw string rather
     * than an enum converted with ordinal()+1, so the caller supplies the already encoded value.
     */
    public static void updateUserRelativeOfFamily(String userId, String relative, String familyId, String remarkOfFamily, HttpCallback<DataResult<Boolean>> callback) {
        HashMap<String, String> kv = new HashMap<>(4);
        kv.put("familyCode", familyId);
        kv.put("relative", relative);
        kv.put("remarkOfFamily", remarkOfFamily);
        kv.put("userId", userId);
        HttpUtils.post("/family/updateUserRelativeOfFamily", kv).build().enqueue(callback);
    }

    /**
     * Same request as quitFamily, with the parameters in the opposite order: familyId first, then
     * userId.
     */
    public static void removeUserFromFamily(String familyId, String userId, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("familyCode", familyId);
        map.put("userId", userId);
        HttpUtils.post("/family/quitFamily", map).build().enqueue(callback);
    }

    /**
     * familyId is passed positionally to HttpUtils.get.
     */
    public static void joinFamily(String familyId, HttpCallback<DataResult<Boolean>> callback) {
        HttpUtils.get("/family/joinFamily", familyId).build().enqueue(callback);
    }

    public static void updateUserRemarkOfFamily(String userId, String familyId, String updateRemark, HttpCallback<DataResult<Boolean>> callback) {
        HashMap<String, String> kv = new HashMap<>(4);
        kv.put("userId", userId);
        kv.put("familyCode", familyId);
        // updateRemark is sent under the remark key, not the remarkOfFamily key used by the
        // relationship methods.
        kv.put("remark", updateRemark);
        HttpUtils.post("/family/updateUserRemarkOfFamily", kv).build().enqueue(callback);
    }

    public static void bindFamilyAddresss(FamilyAddressVo addressVo, HttpCallback<DataResult<Boolean>> callback) {
        // The address VO is posted whole to the bindFamilyArea path.
        HttpUtils.post("/family/bindFamilyArea", addressVo).build().enqueue(callback);
    }
}
