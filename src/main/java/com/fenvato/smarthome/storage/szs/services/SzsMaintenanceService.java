/*
 * Wraps repair-order endpoints: listing a family's orders page by page, submitting and viewing an
 * order, saving an evaluation, and fetching the fault entries for a device type. Each static
 * method builds its body and enqueues one request, always through HttpUtils.post2 rather than
 * post. No state is shared between calls, and each result comes back only through the given
 * callback.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.quictfix.CommonEvaluate;
import com.fenvato.smarthome.entity.quictfix.CommonOrder;
import com.fenvato.smarthome.entity.quictfix.DeviceAdvice;
import com.fenvato.smarthome.entity.quictfix.RepireMessage;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SzsMaintenanceService {
    /**
     * @param familyId
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void queryTotalOrder(long familyId, int pageNum, int pageSize, HttpCallback<DataPageResult<CommonOrder>> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("familyId", familyId);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        HttpUtils.post2("/rep/getOrderList", map).build().enqueue(callback);
    }

    /**
     * 提交订单
     *
     * @param message
     * @param callback
     */
    public static void submitOrder(RepireMessage message, HttpCallback<DataResult<Void>> callback) {
        // The RepireMessage object is sent whole as the body.
        HttpUtils.post2("/rep/synOrder", message).build().enqueue(callback);
    }

    /**
     * 获取订单详情
     *
     * @param orderId
     * @param callback
     */
    public static void getOrderDetail(String orderId, HttpCallback<DataResult<CommonOrder>> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        HttpUtils.post2("/rep/getOrderDetail", map).build().enqueue(callback);
    }


    /**
     * 保存评价
     *
     * @param commonEvaluate
     * @param callback
     */
    public static void saveKxEvaluate(CommonEvaluate commonEvaluate, HttpCallback<DataResult<Void>> callback) {
        HttpUtils.post2("/rep/saveKxEvaluate", commonEvaluate).build().enqueue(callback);
    }

    /**
     * 获取故障列表
     *
     * @param deviceType
     * @param callback
     */
    public static void getFaultDicList(String deviceType, HttpCallback<DataResult<List<DeviceAdvice>>> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        // deviceType is a plain String here, not the DeviceTypeEnums used by the device service.
        map.put("deviceType", deviceType);
        HttpUtils.post2("/rep/getFaultDicList", map).build().enqueue(callback);
    }
}
