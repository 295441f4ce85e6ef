/*
 * Draws one row per lock password in item_user_manegement. Each row shows a name, an "ID:" line, a
 * validity period and the password icon. The expiry value sets both the validity text and whether
 * the right action reads rename or delete.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.EasySwipeMenuLayout;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;

import java.util.List;

public class PassowrdRecordAdapter extends BaseQuickAdapter<ENetopenLockPassword,BaseViewHolder> {
    public PassowrdRecordAdapter(@Nullable List<ENetopenLockPassword> data) {
        super(R.layout.item_user_manegement,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ENetopenLockPassword item) {
        holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getPasswordName()) ? item.passwordId + "" : item.passwordName);
        holder.setText(R.id.tv_code_id, "ID:" + item.passwordId);
        // An expiry of 0 shows the permanent text. Any other value shows the creation time and the
        // expiry, each as "yy-MM-dd HH:mm", joined by "~".
        holder.setText(R.id.tv_unuse_time, "有效期 : "+(item.getExpired()==0? "永久" :DateUtils.format(item.getCreateTime(), "yy-MM-dd HH:mm")+"~"+ (DateUtils.format(item.getExpired(), "yy-MM-dd HH:mm"))));
        holder.setImageResource(R.id.iv_user_type,R.mipmap.bg_password);
        // Both views are forced visible on every bind, because this layout is shared with rows
        // that may hide them.
        holder.setVisible(R.id.view_line,true);
        holder.setVisible(R.id.tv_unuse_time,true);
        EasySwipeMenuLayout view = holder.getView(R.id.el_content);
        TextView tvRight = holder.getView(R.id.tv_right_click);
        tvRight.setTag(view);
        holder.setOnClickListener(R.id.iv_right_setting, v -> {
            view.switchRightMenuState();
        });
        holder.addOnClickListener(R.id.tv_right_click);
        // Both branches set the text, the icon and the temporary badge, so a recycled row never
        // keeps the previous row's action. Permanent passwords get rename with no badge; those
        // that expire get delete and show the badge.
        if(item.getExpired()==0){
            tvRight.setText(R.string.rename);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, ResUtils.getDrawable2(R.drawable.btn_rename),null,null);
            holder.setVisible(R.id.iv_temporaryuser,false);
        }else{
            tvRight.setText(R.string.delete);
            holder.setVisible(R.id.iv_temporaryuser,true);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, ResUtils.getDrawable2(R.drawable.btn_delete),null,null);
        }
    }
}
