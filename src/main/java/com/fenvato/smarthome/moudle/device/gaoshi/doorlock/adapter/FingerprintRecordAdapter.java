/*
 * Draws one row per fingerprint entry in item_user_manegement2. Each row shows a name, an "ID:"
 * line, the creation time as "yyyy-MM-dd HH:mm" and the fingerprint icon. The settings icon
 * toggles the row's swipe menu, and the right action view is left to the adapter's child-click
 * handler.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.views.EasySwipeMenuLayout;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;

import java.util.List;

public class FingerprintRecordAdapter extends BaseQuickAdapter<ENetopenLockPassword, BaseViewHolder> {
    public FingerprintRecordAdapter(@Nullable List<ENetopenLockPassword> data) {
        super(R.layout.item_user_manegement2, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ENetopenLockPassword item) {
        // An empty name falls back to the numeric id: with no name and passwordId 7, the row reads
        // "7".
        holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getPasswordName()) ? item.passwordId + "" : item.passwordName);
        holder.setText(R.id.tv_code_id, "ID:" + item.passwordId);
        holder.setText(R.id.tv_code_time, DateUtils.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
        holder.setImageResource(R.id.iv_user_type,R.mipmap.bg_fingerprint);
        EasySwipeMenuLayout view = holder.getView(R.id.el_content);
        View tvRight = holder.getView(R.id.tv_right_click);
        // The swipe layout is stored as the action view's tag, so a child-click handler can reach
        // the row's menu from the clicked view alone.
        tvRight.setTag(view);
        holder.setOnClickListener(R.id.iv_right_setting, v -> {
            view.switchRightMenuState();
        });
        // This registers tv_right_click for the adapter's child-click listener instead of handling
        // it here.
        holder.addOnClickListener(R.id.tv_right_click);
    }
}
