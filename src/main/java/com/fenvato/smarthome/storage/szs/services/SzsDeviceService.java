/*
 * Wraps each device-related backend endpoint in a static method: the method packs its arguments
 * into a request body (the given entity or a freshly built key/value map), hands path and body to
 * HttpUtils, builds the request and either enqueues it with the caller's typed HttpCallback or, in
 * one overload, executes it synchronously. The class keeps no state, so calls may be made in any
 * order. Each result arrives only through its callback or the returned Response. Map keys are sent
 * as written, so renaming one changes the request body.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.EDeviceDetail;
import com.fenvato.smarthome.entity.device.doorbell.CloudCommonData;
import com.fenvato.smarthome.entity.device.doorbell.DoorbellState;
import com.fenvato.smarthome.entity.device.doorbell.RowsEntity;
import com.fenvato.smarthome.entity.device.doorlock.DimpModifyLockPasswordRequest;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.device.doorlock.OpenDoorLookRecord;
import com.fenvato.smarthome.entity.device.doorlock.QueryOpenPwdVo;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class SzsDeviceService {
    /**
     * 绑定设备
     *
     * @param eDevice
     * @param callback
     */
    public static void bindDevice(ECommDevice eDevice, HttpCallback<DataResult<Void>> callback) {
        // The device entity itself is the body instead of a map, so the request carries whichever
        // of its fields HttpUtils serializes.
        HttpUtils.post("/device", eDevice).build().enqueue(callback);
    }

    /**
     * 解绑设备
     *
     * @param eDevice
     * @param callback
     */
    public static void unBindDevice(ECommDevice eDevice, HttpCallback<DataResult<Void>> callback) {
        // Unbinding uses HttpUtils.delete on the same /device path that binding posts to, with the
        // same entity as body; only the HttpUtils helper differs between the two calls.
        HttpUtils.delete("/device", eDevice).build().enqueue(callback);
    }

    /**
     * 查询设备状态 如在线离线
     *
     * @param eDevice
     * @param callback
     */
    public static void checkDeviceState(ECommDevice eDevice, HttpCallback<DataResult<DoorbellState>> callback) {
        // Posts to the same isOnline path as both queryDevicOnline overloads, but sends the whole
        // ECommDevice rather than the platform/type/uuid map they build.
        HttpUtils.post("/device/cmcc/device/isOnline", eDevice).build().enqueue(callback);
    }

    /**
     * 查询某个家庭的设备
     *
     * @param familyCode
     * @param callback
     */
    public static void queryDeviceList(String familyCode, HttpCallback<DataResult<List<ECommDevice>>> callback) {
        // familyCode is handed to HttpUtils.get as a positional argument, not as a named map
        // entry, so how it appears in the URL is decided by HttpUtils.
        HttpUtils.get("/device/queryDeviceList", familyCode).build().enqueue(callback);
    }

    /**
     * 更新设备名字
     *
     * @param deviceId
     * @param newDeviceName
     * @param familyCode
     * @param callback
     */
    public static void updateDeviceName(String deviceId, String newDeviceName, String familyCode, HttpCallback<DataResult<Void>> callback) {
        // All values are Strings, so a String map is enough; a null argument is still stored as a
        // null value, since HashMap accepts nulls.
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceName", newDeviceName);
        map.put("familyCode", familyCode);
        HttpUtils.post("/family/updateFamillyDeviceName", map).build().enqueue(callback);
    }

    /**
     * 获取门锁安全码
     *
     * @param info
     * @param callBack
     */
    public static void secCode(DoorLockVo info, HttpCallback<DataPageResult<DoorLockVo>> callBack) {
        HttpUtils.post("/device/secCode", info).build().enqueue(callBack);
    }

    /**
     * 搜索并添加新的设备状态
     *
     * @param deviceType     设备类型
     * @param familyCode     家庭编码
     * @param devicePlatform 设备平台
     * @param secCode        安全码
     */
    public static void searchAddNewDevice(DeviceTypeEnums deviceType,
                                          String familyCode,
                                          IotPlatformTypeEnums devicePlatform,
                                          String secCode,
                                          HttpCallback<DataPageResult<ECommDevice>> callback) {
        // The enum arguments are put in as the enum objects themselves, not their names or
        // ordinals, so their form in the body depends on how HttpUtils serializes them.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceType", deviceType);
        map.put("familyCode", familyCode);
        map.put("devicePlatform", devicePlatform);
        map.put("secCode", secCode);
        // The request goes to the lock-specific addLockIsSuccess path, with the security code
        // obtained from secCode included in the body.
        HttpUtils.post("/device/lock/addLockIsSuccess", map).build().enqueue(callback);
    }

    /**
     * 搜索设备的详细信息
     *
     * @param devicePlatform 设备平台
     * @param deviceType     设备类型
     * @param deviceUuid     设备UUID
     */
    public static void queryDeviceDetail(IotPlatformTypeEnums devicePlatform,
                                         DeviceTypeEnums deviceType,
                                         String deviceUuid,
                                         HttpCallback<DataPageResult<EDeviceDetail>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("devicePlatform", devicePlatform);
        map.put("deviceType", deviceType);
        map.put("deviceUuid", deviceUuid);
        HttpUtils.post("/device/lock/queryDeviceDetail", map).build().enqueue(callback);

    }


    /**
     * Asynchronous form of the overload below: same path and same three-key body, but the request
     * is enqueued and the result is delivered to callback.
     */
    public static void queryDevicOnline(IotPlatformTypeEnums devicePlatform,
                                        DeviceTypeEnums deviceType,
                                        String deviceUuid,
                                        HttpCallback<DataPageResult<EDeviceDetail>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("devicePlatform", devicePlatform);
        map.put("deviceType", deviceType);
        map.put("deviceUuid", deviceUuid);
        HttpUtils.post("/device/cmcc/device/isOnline", map).build().enqueue(callback);
    }

    /**
     * 同步查询设备是否在线
     */
    public static Response queryDevicOnline(IotPlatformTypeEnums devicePlatform, DeviceTypeEnums deviceType,
                                            String deviceUuid) throws IOException {
        Map<String, Object> map = new HashMap<>();
        map.put("devicePlatform", devicePlatform);
        map.put("deviceType", deviceType);
        map.put("deviceUuid", deviceUuid);
        // execute() runs the call on the calling thread and returns the okhttp3 Response directly,
        // so the caller blocks until it finishes, must handle IOException, and is responsible for
        // closing the Response.
        return HttpUtils.post("/device/cmcc/device/isOnline", map).build().execute();

    }

    /**
     * 门锁查询所有用户密码
     *
     * @param devicePlatform
     * @param deviceUuid
     * @param familyCode
     * @param callBack
     */
    public static void queryLockByUserPasswords(IotPlatformTypeEnums devicePlatform,
                                                String deviceUuid,
                                                String familyCode,
                                                HttpCallback<DataPageResult<ENetopenLockPassword>> callBack) {

        Map<String, Object> map = new HashMap<>();
        map.put("devicePlatform", devicePlatform);
        map.put("deviceUuid", deviceUuid);
        map.put("familyCode", familyCode);
        // Unlike queryDeviceDetail, this body carries familyCode and no deviceType.
        HttpUtils.post("/device/lock/passwords", map).build().enqueue(callBack);
    }


    /**
     * 修改门锁密码
     */
    public static void updateDoorLockPasswordData(DimpModifyLockPasswordRequest data, HttpCallback<DataPageResult<Void>> View) {
        HttpUtils.post("/device/lock/updateLockPassword", data).build().enqueue(View);
    }

    /**
     * 门锁开门记录
     *
     * @param callback
     */
    public static void getDoorLookOpenPwdRecord(QueryOpenPwdVo queryOpenPwdVo, HttpCallback<DataPageResult<OpenDoorLookRecord>> callback) {
        HttpUtils.post("/device/lock/findDeviceEventByPage", queryOpenPwdVo).build().enqueue(callback);
    }


    /**
     * 查询某个家庭的设备的详情
     *
     * @param familyCode
     * @param callback
     */
    public static void queryFamilyDeviceDetail(String familyCode, String deviceId, HttpCallback<DataResult<ECommDevice>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("familyCode", familyCode);
        map.put("deviceId", deviceId);
        HttpUtils.post("/device/queryFamilyDeviceDetail", map).build().enqueue(callback);
    }

    /**
     * 设置某个设备开启或关闭
     *
     * @param familyCode   家庭code
     * @param deviceId     设备id
     * @param protocol     协议
     * @param switchStatus true开启 false 关闭
     * @param callback     回调
     */
    public static void setDeviceMsgSwitch(String familyCode, String deviceId, String protocol, boolean switchStatus, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("familyCode", familyCode);
        map.put("deviceId", deviceId);
        map.put("protocol", protocol);
        // The boolean is turned into a string before sending, e.g. switchStatus=false is sent as
        // switchStatus "off", true as "on".
        map.put("switchStatus", switchStatus ? "on" : "off");
        HttpUtils.post("/device/setDeviceMsgSwitch", map).build().enqueue(callback);
    }

    /**
     * 设置某个用户信息的开启或关闭 视频门铃专用
     *
     * @param familyId
     * @param deviceId
     * @param userId
     * @param switchStatus
     * @param callback
     */
    public static void setUserMsgSwitch(String familyId, String deviceId, String userId, boolean switchStatus, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("familyId", familyId);
        map.put("deviceId", deviceId);
        map.put("userId", userId);
        map.put("switchStatus", switchStatus ? "on" : "off");
        // Sent through post2 to a doorBell path; the family goes under the familyId key here,
        // while setDeviceMsgSwitch sends familyCode.
        HttpUtils.post2("/doorBell/setDeviceMsgSwitchForUser", map).build().enqueue(callback);
    }


    /**
     * 门铃云相册查询云容量
     *
     * @param familyId
     * @param callback
     */
    public static void queryCloudSize(String familyId, HttpCallback<DataResult<CloudCommonData>> callback) {
        Map<String, Object> map = new HashMap<>();
        // The familyId argument is sent under the familyCode key.
        map.put("familyCode", familyId);
        HttpUtils.post("/hcy/user/disk/capacity", map).build().enqueue(callback);
    }


    /**
     * 查询云相册文件列表
     *
     * @param catalogId  目录id
     * @param deviceId   设备id
     * @param fileType   文件类型
     * @param familyCode 家庭code
     * @param pageNumber 页码
     * @param pageSize   每页数量
     * @param callback   回调
     */
    public static void getCloudFiles(String catalogId, String deviceId, String fileType, String familyCode, int pageNumber, int pageSize, HttpCallback<DataPageResult<RowsEntity>> callback) {
        Map<String, Object> map = new HashMap<>();
        // The catalogId argument is stored under the catalogName key; deleteCloudFiles uses the
        // same mapping.
        map.put("catalogName", catalogId);
        map.put("deviceId", deviceId);
        map.put("fileType", fileType);
        map.put("familyCode", familyCode);
        // pageNumber and pageSize are autoboxed to Integer and not range-checked here, so zero or
        // negative values are sent unchanged.
        map.put("pageNumber", pageNumber);
        map.put("pageSize", pageSize);
        HttpUtils.post("/hcy/user/disk/catalog/files", map).build().enqueue(callback);
    }


    public static void checkDoorBellState(String familyId, long userId) {
    }

    /**
     * 删除云相册文件
     *
     * @param catalogId  目录id
     * @param deviceId   设备id
     * @param contentIds 文件ID
     * @param familyCode 家庭code
     * @param callback   回调
     */
    public static void deleteCloudFiles(String catalogId, String deviceId, List<String> contentIds,
                                        String familyCode, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("catalogName", catalogId);
        map.put("deviceId", deviceId);
        map.put("familyCode", familyCode);
        // contentIds is flattened to one string with toString() instead of being sent as a list;
        // for JDK lists such as ArrayList, the ids a and b become the single string "[a, b]". A
        // null list throws NullPointerException here, before any request is built.
        map.put("contentIDs", contentIds.toString());
        // Deletion uses HttpUtils.delete on the same path that getCloudFiles posts to.
        HttpUtils.delete("/hcy/user/disk/catalog/files", map).build().enqueue(callback);
    }

    /**
     * 根据密码id删除密码(门锁使用)
     *
     * @param devicePlatform
     * @param deviceUuid
     * @param passwordId
     * @param callback
     */
    public static void deleteLockPwd(IotPlatformTypeEnums devicePlatform, String deviceUuid, String passwordId, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("devicePlatform", devicePlatform);
        map.put("deviceUuid", deviceUuid);
        map.put("passwordId", passwordId);
        // Removes one password by its id through delete on the singular password path, while
        // listing posts to /device/lock/passwords.
        HttpUtils.delete("/device/lock/password", map).build().enqueue(callback);
    }



    /**
     * The familyId argument is sent under the deviceId key and time under the exprie key, posted
     * via post2; userId and time are long values autoboxed to Long.
     */
    public static void setDoorBellState(String familyId, long userId, long time, HttpCallback<DataResult<Void>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", familyId);
        map.put("exprie", time);
        map.put("userId", userId);
        HttpUtils.post2("/doorBell/setDoorBell", map).build().enqueue(callback);
    }

}
