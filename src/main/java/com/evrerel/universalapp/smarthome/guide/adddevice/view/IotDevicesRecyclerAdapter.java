/*
 * Lists IoT devices. Each row has an icon, a type name looked up from the device's type id, and an
 * add button. setDevices copies the given devices into the adapter's own list and then posts a
 * refresh to the UI thread. A tap on a row's add button reports that row's device, read from the
 * item view's tag, to the registered listener.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

public class IotDevicesRecyclerAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<IotDevice> devices;
    private OnDeviceClickListener listener;

    public IotDevicesRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hardware_list_item_iot_device, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view);
        // Only the add button reacts to taps. The device is taken from the tag on the row's item
        // view, which onBindViewHolder refreshes on every bind.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick((IotDevice) view.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IotDevice device = devices.get(position);
        String deviceTypeId = device.getDeviceTypeId();
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        DeviceImageLoader.loadImage(viewHolder.iconView, deviceTypeId);
        // Stays empty when the id does not parse as an integer, when the repository has no type
        // for it, or when the lookup throws. Any exception is printed, and the row still binds
        // with a blank name.
        String deviceTypeName = "";
        try {
            // Example: type id "12" parses to 12 and is looked up, while "abc" makes parseInt
            // throw NumberFormatException.
            SmartHomeDeviceType deviceType = DeviceRepositoryImpl.getInstance().getDeviceTypeById(Integer.parseInt(deviceTypeId));
            if (deviceType != null) {
                deviceTypeName = deviceType.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.nameView.setText(deviceTypeName);
        viewHolder.itemView.setTag(device);
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    /**
     * The list is created on first use and then reused: it is cleared and refilled in place on the
     * calling thread, and only notifyDataSetChanged is posted to the UI thread. A null argument
     * leaves the list empty.
     */
    public void setDevices(List<IotDevice> devices) {
        if (this.devices == null) {
            this.devices = new ArrayList<>();
        }
        this.devices.clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    private class DeviceViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView infoView;
        Button addButton;

        DeviceViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.hardware_image_device_icon);
            nameView = (TextView) itemView.findViewById(R.id.hardware_text_device_type_name);
            infoView = (TextView) itemView.findViewById(R.id.hardware_text_device_info);
            addButton = (Button) itemView.findViewById(R.id.hardware_button_add_iot_device);
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(IotDevice device);
    }
}
