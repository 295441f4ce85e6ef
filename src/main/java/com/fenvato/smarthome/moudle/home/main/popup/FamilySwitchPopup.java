/*
 * Shows a popup list of the user's families followed by one extra row with a settings icon and a
 * fixed label. The caller fills the list through setFamilies, and FamilyAdapter draws one row per
 * family plus that trailing row. The current family, matched by family code against
 * SessionManager, shows the location icon. Tapping the current family only closes the popup; any
 * other row, including the trailing row with a null family, goes to the ItemClickListener.
 * selectedFamily is updated both while rows are drawn and when a row is clicked.
 */
package com.fenvato.smarthome.moudle.home.main.popup;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭切换弹窗
 */
public class FamilySwitchPopup extends PopupWindow {
    private Context context;
    private EFamily selectedFamily;
    private BaseAdapter adapter;
    private ListView roomList;
    private ItemClickListener itemClickListener;
    /**
     * Owned by the popup: setFamilies copies the caller's elements in, so later changes to the
     * caller's list do not show here.
     */
    private List<EFamily> families = new ArrayList<>(2);

    public FamilySwitchPopup(Context context, ItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.itemClickListener = itemClickListener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_smarthomedevice_room, null);
        roomList = view.findViewById(R.id.lv_device_room);
        setContentView(view);
        // Integer arithmetic gives three fifths of the screen width, e.g. a 1080 px screen yields
        // 3 * 1080 / 5 = 648 px.
        setWidth(3 * StatusBarUtils.getScreenWidth() / 5);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus outside touch, together with the background drawable set below, let a touch
        // outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);

        PaintDrawable drawable = new PaintDrawable(ResUtils.getColor2(R.color.white));
        drawable.setCornerRadius(ResUtils.getDimensionPixelSize2(R.dimen.dp_5));
        setBackgroundDrawable(drawable);
        update();
        adapter = new FamilyAdapter();
        // Positions below families.size() map to a family; the trailing row leaves family null and
        // is still passed to the listener.
        roomList.setOnItemClickListener((AdapterView<?> parent, View view1, int position, long id) -> {
            EFamily family = null;
            if (position < families.size()) {
                family = families.get(position);
                // familyCode must be non-null here, because equals is called on it.
                if (family.familyCode.equals(SessionManager.getCurrentFamilyCode())) {
                    dismiss();
                    return;
                }
            }
            // With no listener, clicks on other rows do nothing and selectedFamily stays
            // unchanged.
            if (itemClickListener != null) {
                selectedFamily = family;
                itemClickListener.onItemClickListener(view1, position, family);
            }
        });

        roomList.setAdapter(adapter);
    }

    /**
     * A null list empties the popup so only the trailing row remains; the adapter is refreshed in
     * both paths.
     */
    public void setFamilies(List<EFamily> families) {
        this.families.clear();
        if (families == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        this.families.addAll(families);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    public void setSelectedFamily(EFamily selectedFamily) {
        this.selectedFamily = selectedFamily;
    }

    private class FamilyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra count is the trailing settings row drawn after the last family.
            return families.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return getFamily(position);
        }

        public EFamily getFamily(int position) {
            // Returns null for the trailing row, matching how the click handler treats that
            // position.
            if (position >= families.size()) return null;
            return families.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ResUtils.getApp()).inflate(R.layout.adapter_switch_family, null);
                holder.nameView = convertView.findViewById(R.id.family_name);
                holder.locationView = convertView.findViewById(R.id.location);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position < families.size()) {
                EFamily family = families.get(position);
                holder.nameView.setText(family.name);
                if (family.familyCode.equals(SessionManager.getCurrentFamilyCode())) {
                    holder.locationView.setVisibility(View.VISIBLE);
                    // Drawing a row has a side effect: it marks the current family as selected.
                    selectedFamily = family;
                } else {
                    holder.locationView.setVisibility(View.INVISIBLE);
                }
                // The icon is set on every bind because recycled views may come from the trailing
                // row, which uses the settings icon.
                holder.locationView.setImageResource(R.mipmap.location_gps);
            } else {
                // The trailing row always shows its icon, whatever the current family is.
                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationView.setImageResource(R.mipmap.ic_setting);
                holder.nameView.setText(ResUtils.getString4(R.string.switch_manager_ont));
            }
            return convertView;

        }

        final class ViewHolder {
            public TextView nameView;
            public ImageView locationView;
        }
    }

    public interface ItemClickListener {
        /**
         * family is null when the trailing row is tapped.
         */
        void onItemClickListener(View v, int position, EFamily family);
    }
}
