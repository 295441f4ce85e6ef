/*
 * Shows popular device types in a list padded to a multiple of four cells. The real types come
 * first as tappable cells with an icon and a shortened name, and any leftover slots in the last
 * group of four are filled with empty cells. getItemCount, getItemViewType and onBindViewHolder
 * all read the same types list to decide which cell goes at each position.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.devicexml.DeviceCodeValidator;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;

import java.util.List;

public class PopularDeviceTypesRecyclerAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<SmartHomeDeviceType> types;
    private OnTypeClickListener listener;

    public PopularDeviceTypesRecyclerAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.hardware_list_item_popular_device_type, parent, false);
                holder = new TypeViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The type comes from the tag set at bind time, so a recycled cell
                            // reports the type it shows now.
                            listener.onTypeClick((SmartHomeDeviceType) v.getTag());
                        }
                    }
                });
                break;
            case 2:
                view = inflater.inflate(R.layout.hardware_list_item_popular_device_type_empty, parent, false);
                holder = new EmptyViewHolder(view);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Padding cells have type 2 and bind nothing, so types.get is only called for positions
        // below types.size().
        if (getItemViewType(position) == 1) {
            SmartHomeDeviceType type = types.get(position);
            TypeViewHolder viewHolder = (TypeViewHolder) holder;
            DeviceImageLoader.loadImage(viewHolder.iconView, String.valueOf(type.getId()));
            String name = type.getName();
            // Names that DeviceCodeValidator reports as longer than 9 are replaced by its
            // truncation to 9. Other names pass unchanged.
            if (DeviceCodeValidator.isLongerThan(name, 9)) {
                name = DeviceCodeValidator.truncate(name, 9);
            }
            viewHolder.nameView.setText(name);
            viewHolder.itemView.setTag(type);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the real types are padding: with 6 types, positions 6 and 7 get type 2. A
        // null list yields -1, for which onCreateViewHolder makes no holder, but getItemCount is 0
        // then, so no position is requested.
        if (types != null) {
            if (position < types.size()) {
                return 1;
            } else {
                return 2;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Rounds the count up to the next multiple of four. Example: 6 types gives (6 / 4 + 1) * 4
        // = 8, 8 types stays 8, and 0 types gives 0.
        if (types == null) {
            return 0;
        } else {
            int count = types.size();
            if (count % 4 != 0) {
                return (count / 4 + 1) * 4;
            }else{
                return count;
            }
        }
    }

    protected void setOnItemClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.hardware_image_device_type_icon);
            nameView = (TextView) itemView.findViewById(R.id.hardware_text_device_type_name);
        }
    }

    interface OnTypeClickListener {
        void onTypeClick(SmartHomeDeviceType type);
    }
}
