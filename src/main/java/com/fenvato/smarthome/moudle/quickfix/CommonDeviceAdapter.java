/*
 * Renders each device as a row with its name and an icon chosen from its type. For door locks the
 * icon also depends on the platform and, on one platform, on the model number. BaseQuickAdapter
 * calls convert for each visible row, which hands off to convertDevice.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;

import java.util.List;

public class CommonDeviceAdapter extends BaseQuickAdapter<ECommDevice, BaseViewHolder> {
    public CommonDeviceAdapter(@Nullable List<ECommDevice> data) {
        super(R.layout.item_choose_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ECommDevice item) {
        convertDevice(helper, item);
    }

    /**
     * Protected, so a subclass can change how a row is drawn while keeping the same layout.
     */
    protected void convertDevice(BaseViewHolder helper, ECommDevice item) {
        helper.setText(R.id.tv_device_name, item.deviceName);
        // Types not listed here show no icon.
        if (DeviceTypeEnums.HORN_BOX== item.deviceType) {
            helper.setImageResource(R.id.iv_device_icon, R.drawable.ic_baojing);
        } else if (DeviceTypeEnums.WATER_LOGGING_SENSOR== item.deviceType) {
            helper.setImageResource(R.id.iv_device_icon, R.drawable.ic_shuijin);
        } else if (DeviceTypeEnums.DOORBELL== item.deviceType) {
            helper.setImageResource(R.id.iv_device_icon, R.drawable.bg_device_doorbell);
        } else if (DeviceTypeEnums.DOOR_LOCK== item.deviceType) {
            // Door locks branch on platform first; a platform other than the two checked here gets
            // the default lock image.
            if (item.devicePlatform == IotPlatformTypeEnums.GAOSHI) {
                helper.setImageResource(R.id.iv_device_icon, R.drawable.ic_device_lock);
            } else if (item.devicePlatform == IotPlatformTypeEnums.GALAXY_WIND) {
                // A null or empty model number skips both matches and falls through to the default
                // lock image; for example model "NB-S01" picks the nb_s01 image.
                if ((!TextUtils.isEmpty(item.deviceModelNumber)) && (item.deviceModelNumber.equals("NB-P01"))) {
                    helper.setImageResource(R.id.iv_device_icon, R.drawable.ic_device_xunsu_lock);
                } else if ((!TextUtils.isEmpty(item.deviceModelNumber)) && (item.deviceModelNumber.equals("NB-S01"))) {
                    helper.setImageResource(R.id.iv_device_icon, R.drawable.iv_device_xunsu_nb_s01);
                } else {
                    helper.setImageResource(R.id.iv_device_icon, R.drawable.bg_defaultdoorlock);
                }
            } else {
                helper.setImageResource(R.id.iv_device_icon, R.drawable.bg_defaultdoorlock);
            }
        } else {
            // Resource 0 clears the image, so a recycled row does not keep the icon of the device
            // shown there before.
            helper.setImageResource(R.id.iv_device_icon, 0);
        }
    }
}
