/*
 * Binds family members to rows of adapter_family_member, reading the current user, family admin
 * and viewer role from SessionManager on every bind. Other members' phone numbers are masked
 * unless the viewer is an admin, the signed-in user's row is highlighted, and each avatar comes
 * from the member's relation.
 */
package com.fenvato.smarthome.moudle.family.member.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.ImageLoader;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CircleImageView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.manager.SessionManager;

import java.util.List;

public class FamilyMemAdapter extends BaseQuickAdapter<EUser, BaseViewHolder> {
    private static final String TAG = FamilyMemAdapter.class.getName();
    public FamilyMemAdapter(@Nullable List<EUser> data){
        super(R.layout.adapter_family_member,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, EUser item) {
        bindMember(holder, item);
    }

    protected void bindMember(BaseViewHolder holder, EUser user){
        EUser currentUser = SessionManager.getCurrentUser();
        String uPhone = user.mobilePhone;
        // isCurrentUser and isAdmin describe the bound member, while isAdminViewer describes who
        // is looking at the list.
        boolean isCurrentUser = user.id.equals(currentUser.id);
        boolean isAdmin = user.id.equals(SessionManager.currentFamily.adminUserId);
        boolean isAdminViewer = SessionManager.isAdmin();

        CircleImageView header = (CircleImageView) holder.getView(R.id.family_photo);
        TextView nameTv = (TextView) holder.getView(R.id.family_name);
        TextView adminTv = (TextView) holder.getView(R.id.isAdmin);
        TextView relationTv = (TextView) holder.getView(R.id.tv_relationship);
        relationTv.setText(user.getRelative());

        if (!TextUtils.isEmpty(uPhone)) {
            // The regex keeps the first three and last four digits of an eleven-digit run, so
            // 12345678901 becomes 123****8901. Text without such a run is shown unchanged.
            if (isAdminViewer || isCurrentUser) {
                nameTv.setText(uPhone);
            } else {
                // 不显示完整电话号码
                nameTv.setText(uPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }
        }
        // Only the family admin's row shows the admin label.
        adminTv.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

        // 自己的名字以及家庭角色名称不同颜色显示
        if (isCurrentUser) {
            relationTv.setTextColor(ResUtils.getColor2(R.color.btn_text_primary));
            nameTv.setTextColor(ResUtils.getColor2(R.color.btn_text_primary));
            header.setBorderColor(ResUtils.getColor2(R.color.btn_text_primary));
        } else {
            relationTv.setTextColor(ResUtils.getColor2(R.color.text_color_content));
            nameTv.setTextColor(ResUtils.getColor2(R.color.text_color_content_66));
            header.setBorderColor(ResUtils.getColor2(R.color.white));
        }
        // The avatar picture is the RelativeEnum resource for the member's relation.
        ImageLoader.loadResourceImage(mContext, header, RelativeEnum.getRelationResouse(user.getRelativeEnum()));

        // 最后一行隐藏分割线
        int position = holder.getAdapterPosition();
        // The divider is hidden only on the last row and restored on the others, since holders are
        // reused.
        if(position == getData().size() - 1){
            holder.setVisible(R.id.view_line,false);
        } else {
            holder.setVisible(R.id.view_line,true);
        }
    }
}
