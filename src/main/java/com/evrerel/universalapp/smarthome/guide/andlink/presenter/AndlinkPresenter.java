/*
 * Declares the presenter side of the Andlink add-device flow: starting and stopping it, title bar
 * and step buttons, step actions, and passing in Wi-Fi details or a found device.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.presenter;

import android.view.View;

import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;

public interface AndlinkPresenter {

    int getDeviceType();

    boolean isViewShown();

    void start();

    void stop();

    void setTitleBar(int mode, String title, View.OnClickListener buttonAction);

    void showStepButton(int step);

    void onStepAction(int step);

    void setNetInfo(String ssid, String password, String encrypt);

    void setDevice(IotDevice device);

    void refreshView();
}
