/*
 * Declares the view and presenter roles for the device-binding progress screen. The presenter
 * drives binding and reports through IView's start, progress, success and failure callbacks, while
 * the view forwards button actions and activity results to the presenter.
 */
package com.fenvato.smarthome.moudle.device.normal.contract;

import android.content.Intent;

import com.fenvato.common.base.Lifecycle;
import com.fenvato.common.base.LoadingView;

/**
 * @description 绑定设备加载页面
 */

public interface BaseBindDeviceLoadingContract {
    /**
     * This DEVICE_ID string differs from DeviceConstant.DEVICE_ID, so an extra written under one
     * key cannot be read with the other.
     */
    String DEVICE_ID = "device_id";
    String PresenterClass = "PresenterClass";

    interface IView extends LoadingView {
        void onStartLoading();

        void onProgress(String tips);

        void onSuccess(String tips);

        void onFailed(String tips);

        void setDeviceName(String deviceName);

        void setTimeOut(int timeOut);

        void showChildButton();

        void intViewText(String titleTxt, String tvTips, String btPositiveTxt);
    }

    interface IPresenter extends Lifecycle {
        void initData(Intent intent);

        //启动绑定
        void startBindingDevice();

        //结束绑定
        void stopBindingDevice();


        //描述保存设备并跳转设备
        void bindSuccessNext(String deviceName);

        //描述失败重新绑定
        void bindAgagin();

        //添加子设备
        void bindChildDevice();

        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
