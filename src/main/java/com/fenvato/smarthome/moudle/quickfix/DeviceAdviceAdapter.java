/*
 * Adapts a caller-supplied list of DeviceAdvice items for an AdapterView, drawing each item as one
 * text label whose background and text color follow the item's selected flag. The constructor
 * stores the caller's list reference, so changes the caller makes to that list show up once the
 * adapter is refreshed. getView inflates a row only when no recycled view is offered, and caches
 * its child views in a ViewHolder kept in the row's tag.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.quictfix.DeviceAdvice;

import java.util.List;

public class DeviceAdviceAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceAdvice> deviceAdvices;

    public DeviceAdviceAdapter(Context context, List<DeviceAdvice> deviceAdvices) {
        this.context = context;
        this.deviceAdvices = deviceAdvices;
    }

    @Override
    public int getCount() {
        return deviceAdvices.size();
    }

    @Override
    public Object getItem(int i) {
        return deviceAdvices.get(i);
    }

    /**
     * The item's position doubles as its id, so ids are stable only while the list order does not
     * change.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means nothing can be recycled, so a row is inflated and its ViewHolder
        // attached as the tag; a recycled row reuses the holder and skips the findViewById
        // lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_common_adjust, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_adjust);
            viewHolder.outerLayout = (RelativeLayout) view.findViewById(R.id.rl_adjust_outer);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Text, background and color are written only when the item has a non-empty name; for an
        // empty or null name the row is left as inflated or recycled.
        if (!TextUtils.isEmpty(deviceAdvices.get(i).getName())) {
            viewHolder.nameView.setText(deviceAdvices.get(i).getName());
            if (deviceAdvices.get(i).isSelected()) {
                viewHolder.nameView.setBackgroundResource(R.drawable.bg_common_primaryline);
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                viewHolder.nameView.setBackgroundResource(R.drawable.bg_common_grayline);
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_content_99));
            }
        }
        return view;
    }

    public class ViewHolder {
        TextView nameView;
        RelativeLayout outerLayout;
    }
}
