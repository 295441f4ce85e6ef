/*
 * Fills one RecyclerView device row from a wrapped SmartHomeDevice. The constructor looks up the
 * six child views once. bind then sets the name and type icon, looks up the status property
 * registered for the device type, and picks one row form. Ids with the prefix get a bare row.
 * Online-status text with an arrow is shown when the type has no property, when the device is
 * offline, or when the property is neither protect nor switch. Otherwise the row shows a live
 * switch with status text. Rows are reused, so bind rewrites switch and arrow visibility and the
 * status text on its branches.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.devicelist.model.DeviceListItemWrapper;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;
import com.evrerel.universalapp.smarthome.devicexml.DeviceParameterHelper;
import com.evrerel.universalapp.smarthome.devicexml.SmartHomeDeviceUtil;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.smarthome.http.model.Property;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * viewholder
 */
class DeviceViewHolder extends RecyclerView.ViewHolder {
    protected ImageView portraitIcon;
    protected TextView nameView;
    protected TextView operateView;
    protected SwitchButton operateSwitch;
    protected ProgressBar loadingView;
    protected ImageView arrowView;

    /**
     * The item layout must contain all six ids; a missing one leaves its field null, and bind then
     * throws on it.
     */
    public DeviceViewHolder(View itemView) {
        super(itemView);
        portraitIcon = (ImageView) itemView.findViewById(R.id.sm_device_zigbee_portrait_iv);
        nameView = (TextView) itemView.findViewById(R.id.sm_device_name_tv);
        operateView = (TextView) itemView.findViewById(R.id.sm_device_operate_tv);
        operateSwitch = (SwitchButton) itemView.findViewById(R.id.sm_device_operate_sb);
        loadingView = (ProgressBar) itemView.findViewById(R.id.sm_device_pb_loading);
        arrowView = (ImageView) itemView.findViewById(R.id.sm_right_arrow_iv);
    }

    /**
     * The wrapper's object must be a SmartHomeDevice, or the cast throws ClassCastException.
     */
    public void bind(DeviceListItemWrapper wrapper, Context context) {
        SmartHomeDevice device = (SmartHomeDevice) wrapper.getObject();
        nameView.setText(device.getDesc());
        DeviceImageLoader.loadImage(portraitIcon, String.valueOf(device.getDeviceTypeId()));
        // Keyed by device type, so all devices of one type share one property; null sends the row
        // to the online-status form below.
        Property p = SmartHomeDeviceManager.getInstance().getProperty(device.getDeviceTypeId());
        // Bind never shows the spinner, so one left visible by an earlier binding of this row is
        // hidden.
        loadingView.setVisibility(View.GONE);
        // Ids containing this prefix show no status: the switch is hidden, the arrow is shown and
        // the status text is cleared, so a recycled row keeps nothing of another device.
        if (!TextUtils.isEmpty(device.getId()) && device.getId().contains("Xiaomi-")) {
            operateSwitch.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            operateView.setText("");
            return;
        }

        if (p == null) {
            operateSwitch.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            operateView.setText(SmartHomeDeviceUtil.getOnlineStatus(device.isConnected(), device.getDeviceTypeId()));
            return;
        }

        // The property name is the parameter key: its value in the device parameters is turned
        // into an on/off state, then into display text used by the switch forms.
        String statusKey = p.getName();
        String statusValue = DeviceParameterHelper.getInstance().getParameterValue(statusKey, device.getParameters());
        boolean isOpen = SmartHomeDeviceUtil.isSwitchOn(device.getDeviceTypeId(), statusKey, statusValue);
        String statusText = SmartHomeDeviceUtil.getStatusText(statusKey, isOpen);
        // 设备离线隐藏操作按钮
        if (!device.isConnected()) {
            operateSwitch.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            operateView.setText(SmartHomeDeviceUtil.getOnlineStatus(device.isConnected(), device.getDeviceTypeId()));
            return;
        }


        if (p == null) {
            return;
        }

        // The NoEvent setter moves the switch to the stored state without notifying its change
        // listener, so binding alone does not act like a user toggle.
        if (p.isInstantProtect()) {
            operateSwitch.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            operateView.setText(statusText);
            operateSwitch.setCheckedImmediatelyNoEvent(isOpen);
            return;
        }

        if (p.isInstantSwitch()) {
            operateSwitch.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            operateView.setText(statusText);
            operateSwitch.setCheckedImmediatelyNoEvent(isOpen);
            return;
        }

        // Connected devices whose property is neither protect nor switch fall back to the
        // online-status form.
        operateSwitch.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        operateView.setText(SmartHomeDeviceUtil.getOnlineStatus(device.isConnected(), device.getDeviceTypeId()));
    }

}
