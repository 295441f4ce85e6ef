/*
 * Binds a top-level device row that may have child rows, showing its name, icon and a status line,
 * with the switch always hidden and the arrow shown.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.devicelist.model.DeviceListItemWrapper;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;

/**
 * zigbee设备--父设备
 */
class ZigbeeCoordinatorViewHolder extends RecyclerView.ViewHolder {
    protected ImageView portraitIcon;
    protected TextView nameText;
    protected TextView operateText;
    protected View switchView;
    protected View dividerLine;
    protected ImageView arrowIcon;

    public ZigbeeCoordinatorViewHolder(View itemView) {
        super(itemView);
        portraitIcon = (ImageView) itemView.findViewById(R.id.sm_device_zigbee_portrait_iv);
        nameText = (TextView) itemView.findViewById(R.id.sm_device_name_tv);
        operateText = (TextView) itemView.findViewById(R.id.sm_device_operate_tv);
        switchView = itemView.findViewById(R.id.sm_device_operate_sb);
        dividerLine = itemView.findViewById(R.id.sm_device_zigbee_bottom_divide_line);
        arrowIcon = (ImageView) itemView.findViewById(R.id.sm_right_arrow_iv);
    }

    public void bind(DeviceListItemWrapper item, Context mContext) {
        SmartHomeDevice device = (SmartHomeDevice) item.getObject();
        // Unlike WifiDeviceViewHolder, the description is set directly, without turning null into
        // text.
        nameText.setText(device.getDesc());
        DeviceImageLoader.loadImage(portraitIcon, String.valueOf(device.getDeviceTypeId()));

        // Online devices show the formatted child count when subDeviceNum, which
        // SmDeviceListAdapter.buildDeviceItems sets, is above zero; otherwise they show the fixed
        // online label. Offline devices show the offline string resource. Example: three children
        // give the device_related_count format filled with 3.
        if (device.isConnected()) {
            operateText.setText((item.getSubDeviceNum() > 0 ? String.format(mContext.getString(R.string.device_related_count), item.getSubDeviceNum()) : "在线"));
        } else {
            operateText.setText(mContext.getString(R.string.sm_off_line));
        }
        // switchView is a plain View, so only its visibility is set here.
        switchView.setVisibility(View.GONE);
        arrowIcon.setVisibility(View.VISIBLE);
    }
}
