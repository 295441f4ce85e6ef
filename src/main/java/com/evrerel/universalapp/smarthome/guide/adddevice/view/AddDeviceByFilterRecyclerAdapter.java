/*
 * Renders device types as rows of icon and name and turns a row tap into an add-device action. The
 * adapter owns its list, which setDeviceTypes replaces from a copy on the UI thread.
 * onBindViewHolder stores each row's SmartHomeDeviceType as the view tag, and the click listener
 * reads that tag when tapped and passes it to an AddDeviceClickAction built from the host
 * activity.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.view.AddDeviceClickAction;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据条件筛选设备类型的适配器
 */
public class AddDeviceByFilterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AddDeviceClickAction deviceTypeSelector;
    private LayoutInflater layoutInflater;
    private List<SmartHomeDeviceType> deviceTypes;
    private String brandId;

    /**
     * The list starts empty, so no rows appear until setDeviceTypes is called.
     */
    public AddDeviceByFilterRecyclerAdapter(Activity context) {
        this.deviceTypeSelector = new AddDeviceClickAction(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.deviceTypes = new ArrayList<>();
    }

    public void setBrandId(String brandId) {
        // Null and empty ids are both stored as an empty string, so brandId is never null after
        // this call.
        if (!TextUtils.isEmpty(brandId)) {
            this.brandId = brandId;
        } else {
            this.brandId = "";
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View itemView = layoutInflater.inflate(R.layout.sm_list_item_add_device_search_result, viewGroup, false);
        final DeviceTypeViewHolder viewHolder = new DeviceTypeViewHolder(itemView);
        // The listener is attached once per created holder and reads the tag at click time, so a
        // recycled row reports the item it is currently bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deviceTypeSelector != null) {
                    SmartHomeDeviceType smartHomeDeviceType = (SmartHomeDeviceType) itemView.getTag();
                    Map<String, String> arg = new HashMap<String, String>();
                    arg.put("brandId", brandId);
                    arg.put("devicetypeId", String.valueOf(smartHomeDeviceType.getId()));
                    deviceTypeSelector.onItemClick((SmartHomeDeviceType) itemView.getTag());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder2, int i) {
        DeviceTypeViewHolder viewHolder = (DeviceTypeViewHolder) viewHolder2;
        SmartHomeDeviceType deviceType = deviceTypes.get(i);
        viewHolder.name.setText(deviceType.getName());
        // Icons are looked up by the type id as a string, for example id 12 becomes "12".
        DeviceImageLoader.loadImage(viewHolder.icon, String.valueOf(deviceType.getId()));
        viewHolder.itemView.setTag(deviceType);
    }

    @Override
    public int getItemCount() {
        return deviceTypes != null ? deviceTypes.size() : 0;
    }

    public void setDeviceTypes(List<SmartHomeDeviceType> deviceTypes) {
        if (deviceTypes == null) {
            deviceTypes = new ArrayList<>();
        }
        // Copying here fixes the contents at call time, so later changes to the caller's list do
        // not reach the rows; passing null clears them.
        final List<SmartHomeDeviceType> items = new ArrayList<>(deviceTypes);
        // The backing list must change and RecyclerView must be notified on the main thread;
        // posting there lets this method be called from any thread.
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Clearing and refilling keeps the same list instance that getItemCount and
                // onBindViewHolder read.
                AddDeviceByFilterRecyclerAdapter.this.deviceTypes.clear();
                AddDeviceByFilterRecyclerAdapter.this.deviceTypes.addAll(items);
                notifyDataSetChanged();
            }
        });
    }

    private class DeviceTypeViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        DeviceTypeViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on each bind.
            icon = (ImageView) itemView.findViewById(R.id.image_device_type_icon);
            name = (TextView) itemView.findViewById(R.id.text_device_type_name);
        }
    }
}
