/*
 * Fills an item_main_device row for each ECommDevice with its name and online-state text. Both
 * texts are coloured by online status. The icon depends on deviceType, and door locks are further
 * split by platform and, on one platform, by model number.
 */
package com.fenvato.smarthome.moudle.home.main.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

import java.util.List;

public class MainDeviceAdapter extends BaseQuickAdapter<ECommDevice, BaseViewHolder> {
    public MainDeviceAdapter(@Nullable List<ECommDevice> data) {
        // Uses the same row layout as MainAdapter, so both must agree on the ids set in convert.
        super(R.layout.item_main_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ECommDevice item) {
        helper.setText(R.id.tv_name, item.deviceName);
        helper.setText(R.id.tv_state, item.showOnlineState());
        // Each branch sets both colours, so a recycled row never keeps the previous device's
        // colours. Online rows use the content and _66 shades; offline rows use the _99 shade for
        // both texts.
        if (item.isOnline()) {
            helper.setTextColor(R.id.tv_name, ResUtils.getColor2(R.color.text_color_content));
            helper.setTextColor(R.id.tv_state, ResUtils.getColor2(R.color.text_color_content_66));
        } else {
            helper.setTextColor(R.id.tv_name, ResUtils.getColor2(R.color.text_color_content_99));
            helper.setTextColor(R.id.tv_state, ResUtils.getColor2(R.color.text_color_content_99));
        }
        // The icon is picked by comparing deviceType with ==. Types not listed here show no icon.
        if (DeviceTypeEnums.HORN_BOX == item.deviceType) {
            helper.setImageResource(R.id.iv_device_icon, R.drawable.device_box);
        } else if (DeviceTypeEnums.WATER_LOGGING_SENSOR == item.deviceType) {
            helper.setImageResource(R.id.iv_device_icon, R.drawable.device_shuijin);
        } else if (DeviceTypeEnums.DOORBELL == item.deviceType) {
            helper.setImageResource(R.id.iv_device_icon, R.drawable.bg_device_doorbell);
        } else if (DeviceTypeEnums.DOOR_LOCK == item.deviceType) {
            // Door lock icons: GAOSHI always gets ic_device_lock, GALAXY_WIND is chosen by model,
            // and any other platform gets bg_defaultdoorlock.
            if (item.devicePlatform == IotPlatformTypeEnums.GAOSHI) {
                helper.setImageResource(R.id.iv_device_icon, R.drawable.ic_device_lock);
            } else if (item.devicePlatform == IotPlatformTypeEnums.GALAXY_WIND) {
                // The isEmpty check comes before equals so that a null model falls through to the
                // default lock image. For example, model "NB-S01" skips the first test and matches
                // the second, and model null reaches the else.
                if (!TextUtils.isEmpty(item.deviceModelNumber) && item.deviceModelNumber.equals("NB-P01")) {
                    helper.setImageResource(R.id.iv_device_icon, R.drawable.ic_device_xunsu_lock);
                } else if (!TextUtils.isEmpty(item.deviceModelNumber) && item.deviceModelNumber.equals("NB-S01")) {
                    helper.setImageResource(R.id.iv_device_icon, R.drawable.iv_device_xunsu_nb_s01);
                } else {
                    helper.setImageResource(R.id.iv_device_icon, R.drawable.bg_defaultdoorlock);
                }
            } else {
                helper.setImageResource(R.id.iv_device_icon, R.drawable.bg_defaultdoorlock);
            }
        } else if (DeviceTypeEnums.GATEWAY == item.deviceType) {
            helper.setImageResource(R.id.iv_device_icon, R.drawable.device_gateway);
        } else {
            // Resource 0 clears the ImageView, so a recycled row does not keep the last device's
            // icon.
            helper.setImageResource(R.id.iv_device_icon, 0);
        }
    }

}
