/*
 * Static wrappers for shared backend endpoints. Each method builds its request from the arguments
 * (a map body, a file or a path argument), passes it and an endpoint path to HttpUtils, and hands
 * the caller's callback to enqueue. The methods return nothing, so any result reaches the caller
 * only through that callback. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.ECommunity;
import com.fenvato.smarthome.entity.EFileUpload;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.entity.vo.AddressVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共接口：短信验证码、文件上传、消息记录、推送绑定、小区和地址数据
 */
public class CommenService {

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     * @param type  "1" 注册，"2" 找回密码
     */
    public static void sendSmsCheckCode(String phone, String type, HttpCallback<DataResult<Void>> callback) {
        // The map keys are the field names the server reads. The type value is sent as given and
        // is not checked here.
        Map<String, Object> map = new HashMap<>();
        map.put("mobilePhone", phone);
        map.put("type", type);
        HttpUtils.post("/sms/sendCheckCode", map).build().enqueue(callback);
    }

    /**
     * 发送登录用的短信验证码
     */
    public static void sendSmsLoginCode(String phone, HttpCallback<DataResult<Void>> callback) {
        // Only the phone number is sent here, unlike sendSmsCheckCode, which also sends a type.
        Map<String, Object> map = new HashMap<>();
        map.put("mobilePhone", phone);
        HttpUtils.post("/sms/sendLoginCode", map).build().enqueue(callback);
    }

    /**
     * 上传文件（头像），返回文件地址
     */
    public static void uploadFile(File file, HttpCallback<DataResult<EFileUpload>> callback) {
        // The file goes through HttpUtils.upload rather than post, and the returned address
        // arrives inside the EFileUpload of the callback.
        HttpUtils.upload("/file/upload", file).build().enqueue(callback);
    }

    /**
     * 查询时间段内的消息记录
     *
     * @param startTime 开始时间（毫秒）
     * @param endTime   结束时间（毫秒）
     */
    public static void queryMsgRecord(long startTime, long endTime, HttpCallback<DataResult<List<DBMessage>>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Both bounds are sent as raw long millisecond values, with no check that startTime comes
        // before endTime.
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        HttpUtils.post("/msg/queryMsgRecord", map).build().enqueue(callback);
    }

    /**
     * 删除消息记录
     */
    public static void deleteMsgRecord(List<String> ids, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        // The whole id list is put into the body as one value, so several records are deleted in
        // one request.
        map.put("ids", ids);
        HttpUtils.post("/msg/deleteMsgRecord", map).build().enqueue(callback);
    }

    /**
     * 把推送的 clientId 绑定到当前用户
     */
    public static void bindPushToService(String clientId, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("clientId", clientId);
        HttpUtils.post("/push/bindClient", map).build().enqueue(callback);
    }

    /**
     * 查询某个区县的小区
     */
    public static void findByDisrict(String districtCode, HttpCallback<DataResult<DataPageResult<ECommunity>>> callback) {
        // The district code is passed to get as a separate argument rather than in a map, and the
        // result arrives paged inside DataPageResult.
        HttpUtils.get("/community/findByDistrict", districtCode).build().enqueue(callback);
    }

    /**
     * 省、市、区三级地址
     */
    public static void queryAllPlace(HttpCallback<DataResult<List<AddressVo>>> callback) {
        // The request has no parameters, and the whole province, city and district tree comes back
        // as one list.
        HttpUtils.get("/place/queryAllPlace").build().enqueue(callback);
    }
}
