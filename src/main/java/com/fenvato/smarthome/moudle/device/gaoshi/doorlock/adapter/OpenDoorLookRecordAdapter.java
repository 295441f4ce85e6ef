/*
 * Draws the door-open history as a vertical timeline. The record's type picks the icon, and the
 * name falls back to a placeholder. The connector image on the left depends on where the row sits
 * in the list.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.doorlock.OpenDoorLookRecord;

import java.util.List;

public class OpenDoorLookRecordAdapter extends BaseQuickAdapter<OpenDoorLookRecord,BaseViewHolder> {
    public OpenDoorLookRecordAdapter(@Nullable List<OpenDoorLookRecord> data) {
        super(R.layout.item_opendoor_record,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OpenDoorLookRecord item) {
        // A record with no description shows the password icon and the temporary-user text.
        OpenDoorLookRecord.Des des = item.getData();
        TextView tvDes = holder.getView(R.id.tv_opendoor_type);
        String name;
        if (des != null) {
            // Types are compared without regard to case. "ic" and "IC" both get the card icon,
            // while any type that is not listed gets the password icon.
            if ("finger".equalsIgnoreCase(des.type)) {
                holder.setImageResource(R.id.iv_opendoor_type,R.mipmap.bg_fingerprint);
                // An empty name becomes "ID:" plus the id plus the unlinked-user text. For
                // example, passwordId 3 gives "ID:3未关联用户".
                name=TextUtils.isEmpty(des.getName()) ? "ID:" + des.passwordId + "未关联用户" : des.name;
            } else if ("IC".equalsIgnoreCase(des.type)) {
                holder.setImageResource(R.id.iv_opendoor_type,R.mipmap.bg_card);
                name=TextUtils.isEmpty(des.getName()) ? "ID:" + des.passwordId + "未关联用户" : des.name;
            } else if ("password".equalsIgnoreCase(des.type)||"temporary".equalsIgnoreCase(des.type)) {
                holder.setImageResource(R.id.iv_opendoor_type,R.mipmap.bg_password);
                name=TextUtils.isEmpty(des.getName()) ? "ID:" + des.passwordId + "未关联用户" : des.name;
            } else {
                holder.setImageResource(R.id.iv_opendoor_type,R.mipmap.bg_password);
                name=TextUtils.isEmpty(des.getName()) ? "ID:" + des.passwordId + "未关联用户" : des.name;
            }
            // When the name is empty and the id is null, the temporary-user text replaces the ID
            // fallback that was set above.
            if(TextUtils.isEmpty(des.name)&&des.passwordId==null){
                name="临时用户";
            }
        }else{
            holder.setImageResource(R.id.iv_opendoor_type,R.mipmap.bg_password);
            name="临时用户";
        }
        tvDes.setText(name+" 打开了门");
        // The timestamp string is shown exactly as received, with no formatting.
        holder.setText(R.id.tv_opendoor_time,item.lastUpdatedDate);
        // The first row starts the timeline with a half line. Other rows use the full connector
        // unless the next check matches.
        // A recycled row may still carry the last row's rotation.
        holder.getView(R.id.iv_opendoor_left).setRotation(0);
        if(holder.getAdapterPosition()==0){
            holder.setImageResource(R.id.iv_opendoor_left,R.mipmap.half_line);
        }else if(holder.getAdapterPosition()==getData().size()-1){
            ImageView ivDes=holder.getView(R.id.iv_opendoor_left);
            ivDes.setImageResource(R.mipmap.half_line);
            ivDes.setRotation(180);
        }else{
            holder.setImageResource(R.id.iv_opendoor_left,R.mipmap.common_line);
        }
    }

}
