/*
 * Drop-down popup that lists room names from a string array and reports the tapped row to a
 * listener. The constructor stores the array and builds the window at once: the content layout, a
 * width of one fifth of the screen, a rounded white background, and a list backed by an inner
 * adapter that reads the same array. Showing is skipped when there are no rooms. A tap sets
 * selectedRoom before the listener gets the row's view, index and name.
 */
package com.fenvato.common.views;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvato.cmdc.R;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.StatusBarUtils;

public class RoomPickerPopup extends PopupWindow {
    private Context context;
    private OnRoomSelectedListener listener;
    private BaseAdapter adapter;
    private ListView roomList;
    private String selectedRoom;
    private String[] rooms;

    public RoomPickerPopup(Context context, String[] rooms, OnRoomSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.rooms = rooms;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_smarthomedevice_room, null);
        roomList = (ListView) view.findViewById(R.id.lv_device_room);
        setContentView(view);

        // 设置弹出窗体的宽
        this.setWidth(StatusBarUtils.getScreenWidth()/5);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the window dismiss it and lets the
        // popup take key input such as back.
        this.setOutsideTouchable(true);
        // 白色圆角背景
        PaintDrawable drawable = new PaintDrawable(ResUtils.getColor2(R.color.white));
        drawable.setCornerRadius(ResUtils.getDimensionPixelSize2(R.dimen.dp_5));
        this.setBackgroundDrawable(drawable);
        // 刷新状态
        this.update();

        adapter = new RoomAdapter();
        // When the listener is null the tap is ignored and selectedRoom keeps its previous value.
        roomList.setOnItemClickListener((parent, view1, position, id) -> {
            if (null != listener) {
                selectedRoom = rooms[position];
                listener.onItemClickListener(view1, position, selectedRoom);
            }
        });
        roomList.setAdapter(adapter);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // With a null or empty array the popup is never shown, so an empty list window cannot
        // appear.
        if (rooms != null && rooms.length > 0) {
            super.showAsDropDown(anchor);
        }
    }

    /**
     * Adapter over rooms. getCount reads rooms.length, and reports no rows when rooms is null.
     */
    private class RoomAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getRoom(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions themselves, so they stay stable only while the array is
            // unchanged.
            return position;
        }

        @Override
        public int getCount() {
            return rooms == null ? 0 : rooms.length;
        }

        public String getRoom(int position) {
            // Indexes at or past the array's end give null rather than an exception.
            if (position >= rooms.length) {
                return null;
            }
            return rooms[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup p) {
            View view = convertView;
            RoomAdapter.ViewHolder holder;

            // A recycled row already carries its ViewHolder in the tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                holder = new RoomAdapter.ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adapter_common_span, null);
                holder.nameView = (TextView) view.findViewById(R.id.family_name);
                view.setTag(holder);
            } else {
                holder = (RoomAdapter.ViewHolder) view.getTag();
            }

            selectedRoom = rooms[position];
            holder.nameView.setText(selectedRoom);
            return view;
        }

        final class ViewHolder {
            public TextView nameView;
        }
    }

    public interface OnRoomSelectedListener {
        void onItemClickListener(View view, int position, String selectedRoom);
    }
}
