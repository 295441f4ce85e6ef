/*
 * Draws one row per IC card entry in item_user_manegement2. Each row shows a name, an "ID:" line,
 * the creation time and the card icon. The settings icon opens or closes the swipe menu, and the
 * right action is passed to the adapter's child-click listener.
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

public class ICCardRecordAdapter extends BaseQuickAdapter<ENetopenLockPassword, BaseViewHolder> {
    public ICCardRecordAdapter(@Nullable List<ENetopenLockPassword> data) {
        super(R.layout.item_user_manegement2, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ENetopenLockPassword item) {
        // With no passwordName the id stands in as the name, for example passwordId 12 shows "12".
        holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getPasswordName()) ? item.passwordId + "" : item.passwordName);
        holder.setText(R.id.tv_code_id, "ID:" + item.passwordId);
        holder.setText(R.id.tv_code_time, DateUtils.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
        holder.setImageResource(R.id.iv_user_type,R.mipmap.bg_card);
        EasySwipeMenuLayout view = holder.getView(R.id.el_content);
        View tvRight = holder.getView(R.id.tv_right_click);
        // Tagging the action view with its swipe layout lets whoever handles the child click find
        // that row's menu.
        tvRight.setTag(view);
        holder.setOnClickListener(R.id.iv_right_setting, v -> {
            view.switchRightMenuState();
        });
        // Clicks on the action view go to the adapter's OnItemChildClickListener.
        holder.addOnClickListener(R.id.tv_right_click);
    }
}
