/*
 * Binds door-lock passwords to rows of adapter_family_lockpwd. Each row shows a name or an id
 * fallback, a validity range, and a badge for temporary or expired passwords; the divider is
 * hidden on the last row.
 */
package com.fenvato.smarthome.moudle.family.member.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.device.doorlock.PasswordSourceEnums;

public class FamilyLockAdapter extends BaseQuickAdapter<ENetopenLockPassword, BaseViewHolder> {
    public FamilyLockAdapter(){
        super(R.layout.adapter_family_lockpwd,null);
    }

    @Override
    protected void convert(BaseViewHolder holder, ENetopenLockPassword item) {
        bindLockPassword(holder, item);
    }

    protected void bindLockPassword(BaseViewHolder holder, ENetopenLockPassword item){
        // An empty password name falls back to the id, so passwordId 7 shows as ID:7.
        String name = TextUtils.isEmpty(item.getPasswordName())?"ID:"+item.passwordId:item.passwordName;
        holder.setText(R.id.tv_name, name);

        // 有效期
        String expired = "永久";
        // An expiry of 0 means permanent. Otherwise the range runs from creation time to expiry,
        // both formatted down to minutes.
        if(item.getExpired() != 0){
            String start = DateUtils.format(item.getCreateTime(), "yy-MM-dd HH:mm");
            String end = DateUtils.format(item.getExpired(),"yy-MM-dd HH:mm");
            expired = start + "~" + end;
        }
        holder.setText(R.id.tv_code_id, "有效期 : " + expired);

        ImageView userImg = (ImageView) holder.getView(R.id.iv_temporaryuser);
        // The order of these steps matters. Visibility is first set by source, the expired check
        // may then force it visible, and the else branch reads that visibility to choose the
        // temporary badge. Lock-sourced passwords that have not expired end up hidden.
        if (item.getPasswordSource() == PasswordSourceEnums.LOCK) {
            ClickUtils.setVisibility(userImg, ImageView.INVISIBLE);
        } else {
            ClickUtils.setVisibility(userImg, ImageView.VISIBLE);
        }

        // A password counts as expired once the current time reaches its expiry, including the
        // exact millisecond.
        if(item.getExpired() != 0 && (System.currentTimeMillis() - item.getExpired() >= 0)) { // 过期
            ClickUtils.setVisibility(userImg, ImageView.VISIBLE);
            userImg.setImageResource(R.drawable.bg_expired);
        } else if(userImg.getVisibility() == View.VISIBLE) {
            userImg.setImageResource(R.drawable.bg_temporaryuser);
        }

        // 最后一行隐藏分割线
        int position = holder.getAdapterPosition();
        // Both branches set the divider because holders are reused across rows.
        if (position == getData().size() - 1) {
            holder.setVisible(R.id.view_line, false);
        } else {
            holder.setVisible(R.id.view_line, true);
        }
    }
}
