/*
 * Binds the discovered-devices row, showing a count of found devices plus an icon and a name taken
 * from the last device in the list. closeIcon is left for the adapter, which uses it to remove the
 * row.
 */
package com.evrerel.universalapp.devicelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.devicelist.model.DeviceListItemWrapper;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;

import java.util.List;

public class TypeDeviceAddableIotViewHolder extends RecyclerView.ViewHolder {
    protected ImageView portraitIcon;
    protected TextView numText;
    protected TextView nameText;
    protected ImageView closeIcon;

    public TypeDeviceAddableIotViewHolder(View itemView) {
        super(itemView);
        portraitIcon = (ImageView) itemView.findViewById(R.id.sm_device_addable_portrait_iv);
        numText = (TextView) itemView.findViewById(R.id.sm_device_addable_num_tv);
        nameText = (TextView) itemView.findViewById(R.id.sm_device_addable_name_tv);
        closeIcon = (ImageView) itemView.findViewById(R.id.sm_device_addable_close_iv);
    }

    public void bind(DeviceListItemWrapper item, int position, Context mContext) {
        // The wrapper's object must be the IotDevice list that updateAddableDevices builds. A null
        // or empty list leaves every view as it was.
        List<IotDevice> devices = (List<IotDevice>) item.getObject();
        if (devices != null && devices.size() > 0) {
            // The last device supplies the icon and the name, while the count covers all devices.
            // Example: three devices show the formatted count 3 and the last device's model name
            // with the suffix.
            IotDevice iotDevice = devices.get(devices.size() - 1);
            numText.setText(String.format(mContext.getString(R.string.sm_found_addable_device_num), devices.size()));
            DeviceImageLoader.loadImage(portraitIcon, iotDevice.getDeviceTypeId());
            DeviceModel model = SmartHomeDeviceManager.getInstance().loadDeviceModel(iotDevice.getDeviceTypeId());
            // Without a device model, the name falls back to the device type looked up by its
            // numeric id. A non-numeric id or any lookup failure is caught and leaves the name
            // text unchanged. Either way the method returns before the suffix logic.
            if (model == null) {
                if (!TextUtils.isEmpty(iotDevice.getDeviceTypeId())) {
                    try {
                        SmartHomeDeviceType type = DeviceRepositoryImpl.getInstance().getDeviceTypeById(Integer.parseInt(iotDevice.getDeviceTypeId()));
                        if (type != null) {
                            nameText.setText("" + type.getName());
                        }
                    } catch (Exception e) {

                    }
                }
                return;
            }
            // The suffix is added only when there is more than one device.
            if (devices.size() > 1) {
                nameText.setText(model.getDeviceName() + "等");
            } else {
                nameText.setText("" + model.getDeviceName());
            }
        }
    }
}
