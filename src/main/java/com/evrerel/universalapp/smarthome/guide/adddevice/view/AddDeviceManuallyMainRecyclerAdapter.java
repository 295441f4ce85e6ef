/*
 * Backs the brand list on the manual add screen. setBrands hands in a list, each row shows a
 * brand's name and logo, and a tap on a row reports that row's brand to the registered listener.
 * Rows learn their brand through the item view's tag, which onBindViewHolder sets and the click
 * handler reads.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.smarthome.devicexml.DeviceImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceManuallyMainRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<SmartHomeDeviceBrand> brands;
    private OnBrandClickListener listener;

    AddDeviceManuallyMainRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given list into its own, so later changes to the caller's list do not show here,
     * and null leaves the list empty. The copy is made on the calling thread; the list is swapped
     * and refreshed on the UI thread.
     */
    public void setBrands(List<SmartHomeDeviceBrand> brands) {
        final List<SmartHomeDeviceBrand> copy = new ArrayList<>();
        if (brands != null) {
            copy.addAll(brands);
        }
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                AddDeviceManuallyMainRecyclerAdapter.this.brands = copy;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.sm_recycler_view_item_add_device_brand, parent, false);
        BrandViewHolder viewHolder = new BrandViewHolder(view);
        // The listener is read at click time, so a listener set after rows exist still receives
        // taps. The brand comes from the tag bound most recently, which follows the row as it is
        // recycled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBrandClick((SmartHomeDeviceBrand) view.getTag());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only reached when getItemCount is above zero, so brands is non-null here.
        SmartHomeDeviceBrand brand = brands.get(position);
        BrandViewHolder viewHolder = (BrandViewHolder) holder;
        viewHolder.nameView.setText(brand.getBrandName());
        DeviceImageLoader.loadBrandLogo(viewHolder.iconView, brand);
        // Updated on every bind, so a recycled row reports the brand it shows now, not the one it
        // first showed.
        viewHolder.itemView.setTag(brand);
    }

    @Override
    public int getItemCount() {
        // A null list, before setBrands has run on the UI thread, counts as zero rows.
        return isEmpty(brands) ? 0 : brands.size();
    }

    protected void setOnItemClickListener(OnBrandClickListener listener) {
        this.listener = listener;
    }

    private boolean isEmpty(List list){
        return list == null || list.size() == 0;
    }

    private class BrandViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        BrandViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.image_brand_icon);
            nameView = (TextView)itemView.findViewById(R.id.text_brand_name);
        }
    }

    interface OnBrandClickListener{
        void onBrandClick(SmartHomeDeviceBrand brand);
    }
}
