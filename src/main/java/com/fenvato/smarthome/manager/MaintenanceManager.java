/*
 * Forwards maintenance requests to SzsMaintenanceService: paged order lists, fault dictionaries
 * per device type, order submission, order details and evaluations. Each method sends its
 * arguments unchanged and hands both the error and the response to the caller's callback
 * untouched. No local state is kept and isSuccess is never checked, so callers must inspect each
 * result themselves.
 */
package com.fenvato.smarthome.manager;

import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.quictfix.CommonEvaluate;
import com.fenvato.smarthome.entity.quictfix.CommonOrder;
import com.fenvato.smarthome.entity.quictfix.DeviceAdvice;
import com.fenvato.smarthome.entity.quictfix.RepireMessage;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsMaintenanceService;

import java.util.List;

/**
 * 维保管理类
 */
public class MaintenanceManager {

    private MaintenanceManager() {
    }

    public static MaintenanceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 查询工单列表
     */
    public void queryTotalOrders(long familyId, int pageIndex, int pageSize, HttpCallback<DataPageResult<CommonOrder>> callback) {
        // familyId, pageIndex and pageSize go to the service as given; this class does not check
        // page bounds.
        SzsMaintenanceService.queryTotalOrder(familyId, pageIndex, pageSize, new HttpCallback<DataPageResult<CommonOrder>>() {
            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(DataPageResult<CommonOrder> t) {
                onOrdersLoaded(t);
            }

            public void onOrdersLoaded(DataPageResult<CommonOrder> result) {
                callback.onResponse(result);
            }
        });
    }

    /**
     * 查询故障字典列表
     */
    public void queryFaultDictionary(String deviceType, HttpCallback<DataResult<List<DeviceAdvice>>> callback) {
        // deviceType is passed through unchecked; an empty or null value reaches the service as
        // is.
        SzsMaintenanceService.getFaultDicList(deviceType, new HttpCallback<DataResult<List<DeviceAdvice>>>() {
            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(DataResult<List<DeviceAdvice>> t) {
                onFaultDictionaryLoaded(t);
            }

            public void onFaultDictionaryLoaded(DataResult<List<DeviceAdvice>> result) {
                callback.onResponse(result);
            }
        });
    }

    /**
     * 提交故障工单
     */
    public void submitOrder(RepireMessage repireMessage, HttpCallback<DataResult<Void>> callback) {
        // The repair message object is sent as given. A response that is not a success still
        // arrives through onResponse, not onError.
        SzsMaintenanceService.submitOrder(repireMessage, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(DataResult<Void> t) {
                onOrderSubmitted(t);
            }

            public void onOrderSubmitted(DataResult<Void> result) {
                callback.onResponse(result);
            }
        });
    }

    /**
     * 查询工单详情
     */
    public void queryOrderDetail(String orderCode, HttpCallback<DataResult<CommonOrder>> callback) {
        // orderCode is forwarded without validation, and a missing order shows up only in the
        // returned result.
        SzsMaintenanceService.getOrderDetail(orderCode, new HttpCallback<DataResult<CommonOrder>>() {
            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(DataResult<CommonOrder> t) {
                onOrderDetailLoaded(t);
            }

            public void onOrderDetailLoaded(DataResult<CommonOrder> result) {
                callback.onResponse(result);
            }
        });
    }

    /**
     * 保存评价
     */
    public void saveEvaluate(CommonEvaluate evaluate, HttpCallback<DataResult<Void>> callback) {
        // The evaluation is saved by the service's saveKxEvaluate call, with the result returned
        // untouched.
        SzsMaintenanceService.saveKxEvaluate(evaluate, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(DataResult<Void> t) {
                onEvaluateSaved(t);
            }

            public void onEvaluateSaved(DataResult<Void> result) {
                callback.onResponse(result);
            }
        });
    }

    /**
     * The instance is created lazily and once, on the first getInstance call, through class
     * initialization.
     */
    private static class InstanceHolder {
        private static MaintenanceManager instance = new MaintenanceManager();
    }
}
