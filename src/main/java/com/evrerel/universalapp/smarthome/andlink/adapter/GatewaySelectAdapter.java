/*
 * Shows a list of device types as rows with an icon and a name inside a sticky-header
 * RecyclerView, and reports row taps by position. The constructor takes the list,
 * setItemClickListener supplies the tap callback, and every row reports the same header id, so one
 * header inflated from zigbee_header_item sits above the whole list.
 */
package com.evrerel.universalapp.smarthome.andlink.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.stickyrecycler.StickyRecyclerHeadersAdapter;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;

import java.util.ArrayList;

/**
 * 绑定网关
 */
public class GatewaySelectAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Held by reference, not copied, so getItemCount and binding always read the caller's current
     * list.
     */
    private ArrayList<SmartHomeDeviceType> devices;

    public GatewaySelectAdapter(Context context, ArrayList<SmartHomeDeviceType> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zigbee_device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        // The image is looked up by the type's numeric id turned into a string.
        DeviceImageLoader.loadImage(deviceHolder.icon,String.valueOf(devices.get(position).getId()));
        deviceHolder.nameText.setText(devices.get(position).getName());
        // The listener captures the position passed to this bind, and onClick calls
        // itemClickListener without a check, so setItemClickListener must be called before any row
        // can be tapped.
        deviceHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public long getHeaderId(int i) {
        // Returning 0 for every item puts all rows in a single header group.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header reuses DeviceViewHolder and onBindHeaderViewHolder sets nothing, so the
        // header shows only what its layout holds.
        View view = LayoutInflater.from(context).inflate(R.layout.zigbee_header_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView icon;
        ImageView selectIcon;
        TextView nameText;

        public DeviceViewHolder(View view) {
            super(view);
            // The cast requires rl_zigbee to be a RelativeLayout in zigbee_device_item.
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_zigbee);
            icon = (ImageView) view.findViewById(R.id.iv_device_icon);
            nameText = (TextView) view.findViewById(R.id.tv_device_name);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select_room);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
