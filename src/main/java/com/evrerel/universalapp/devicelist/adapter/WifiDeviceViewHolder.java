/*
 * Binds one device row that has no child devices: its name, its icon, and either an on/off switch
 * with status text or an arrow with online status. The adapter attaches the switch and click
 * listeners after bind and shows progressBar while a toggle is pending. Every bind hides
 * progressBar again, and that is how a refresh ends the loading state.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.evrerel.universalapp.smarthome.http.model.Property;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 没有子设备的直连设备
 */
class WifiDeviceViewHolder extends RecyclerView.ViewHolder {
    protected ImageView portraitIcon;
    protected TextView nameText;
    protected TextView operateText;
    protected SwitchButton switchButton;
    protected ProgressBar progressBar;
    protected ImageView arrowIcon;

    public WifiDeviceViewHolder(View itemView) {
        super(itemView);
        portraitIcon = (ImageView) itemView.findViewById(R.id.sm_device_wifi_portrait_iv);
        nameText = (TextView) itemView.findViewById(R.id.sm_device_name_tv);
        operateText = (TextView) itemView.findViewById(R.id.sm_device_operate_tv);
        switchButton = (SwitchButton) itemView.findViewById(R.id.sm_device_operate_sb);
        progressBar = (ProgressBar) itemView.findViewById(R.id.sm_device_pb_loading);
        arrowIcon = (ImageView) itemView.findViewById(R.id.sm_right_arrow_iv);
    }

    public void bind(DeviceListItemWrapper item, Context mContext) {
        SmartHomeDevice device = (SmartHomeDevice) item.getObject();
        // Concatenating with an empty string turns a null description into the text "null" rather
        // than passing null.
        nameText.setText("" + device.getDesc());
        Log.e("TypeDeviceWifiHolder", "updateView: " + device.getDesc());
        DeviceImageLoader.loadImage(portraitIcon, String.valueOf(device.getDeviceTypeId()));
        // The property may be null. When present, its name is the parameter key that decides the
        // switch state and the status text.
        Property property = SmartHomeDeviceManager.getInstance().getProperty(device.getDeviceTypeId());
        progressBar.setVisibility(View.GONE);
        // For ids containing this marker, no status is shown: the switch is hidden, the arrow is
        // shown and the status text is cleared.
        if (!TextUtils.isEmpty(device.getId()) && device.getId().contains("Xiaomi-")) {
            // 小米设备不更新状态显示
            switchButton.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.VISIBLE);
            operateText.setText("");
        }  else {
            // The switch appears only when a property exists, the device is connected and the
            // property is instant-protect or instant-switch. Every other path below shows the
            // arrow and the text from getOnlineStatus.
            if (property != null) {
                String parameterKey = property.getName();
                // The current value is read from the device's parameters under the property name,
                // then mapped to an on/off state and its status text.
                String parameterValue = DeviceParameterHelper.getInstance().getParameterValue(parameterKey, device.getParameters());
                boolean switchOn = SmartHomeDeviceUtil.isSwitchOn(device.getDeviceTypeId(), parameterKey, parameterValue);
                String statusText = SmartHomeDeviceUtil.getStatusText(parameterKey, switchOn);
                if (device.isConnected()) {
                    if (property != null) {
                        if (property.isInstantProtect() || property.isInstantSwitch()) {
                            switchButton.setVisibility(View.VISIBLE);
                            arrowIcon.setVisibility(View.GONE);
                            operateText.setText(statusText);
                            // The no-event setter changes the switch without firing the change
                            // listener. When the holder is reused, the adapter's listener from an
                            // earlier bind is still attached, and firing it would report a toggle
                            // and post a refresh.
                            switchButton.setCheckedImmediatelyNoEvent(switchOn);
                        } else {
                            switchButton.setVisibility(View.GONE);
                            arrowIcon.setVisibility(View.VISIBLE);
                            operateText.setText(SmartHomeDeviceUtil.getOnlineStatus(device.isConnected(), device.getDeviceTypeId()));
                        }
                    }
                } else {
                    switchButton.setVisibility(View.GONE);
                    arrowIcon.setVisibility(View.VISIBLE);
                    operateText.setText(SmartHomeDeviceUtil.getOnlineStatus(device.isConnected(), device.getDeviceTypeId()));
                }
            } else {
                switchButton.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.VISIBLE);
                operateText.setText(SmartHomeDeviceUtil.getOnlineStatus(device.isConnected(), device.getDeviceTypeId()));
            }
        }
        Log.e("TypeDeviceWifiHolder", "updateView: --->" + operateText.getText().toString());
    }
}
