/*
 * Binds a user's lock passwords to the same row layout as the lock list. Each row shows the id and
 * a date-only validity range, plus an unbind control when the adapter is built with showUnbind.
 */
package com.fenvato.smarthome.moudle.family.member.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorlock.LockPasswordFromUser;

public class FamilyLockByEditInfoAdapter extends BaseQuickAdapter<LockPasswordFromUser, BaseViewHolder> {
    boolean showUnbind;
    public FamilyLockByEditInfoAdapter(boolean showUnbind){
        super(R.layout.adapter_family_lockpwd,null);
        this.showUnbind = showUnbind;
    }

    @Override
    protected void convert(BaseViewHolder holder, LockPasswordFromUser item) {
        bindLockUser(holder, item);
    }

    protected void bindLockUser(BaseViewHolder holder, LockPasswordFromUser item){
        holder.setText(R.id.tv_name, "ID : " + item.lockPasswordId);

        // 有效期
        String expired = "永久";
        // The expiry is a boxed value, so either null or 0 means permanent.
        if(item.getExpired() != null && item.getExpired() != 0){
            String start = DateUtils.format(item.getLockCreateTime(), "yy-MM-dd");
            String end = DateUtils.format(item.getExpired(),"yy-MM-dd");
            expired = start + "~" + end;
        }
        holder.setText(R.id.tv_code_id, "有效期 : " + expired);

        int position = holder.getAdapterPosition();

        // 最后一行隐藏分割线
        if (position == getData().size() - 1) {
            holder.setVisible(R.id.view_line, false);
        } else {
            holder.setVisible(R.id.view_line, true);
        }

        // Registering the child click lets the adapter's child-click listener receive taps on the
        // unbind view.
        if (showUnbind) {
            holder.setVisible(R.id.tv_unbind, true);
            holder.addOnClickListener(R.id.tv_unbind);
        }
    }
}
