/*
 * Connects EditFamilyMemberFragment to its inflated view. Twelve fields are filled by id with a
 * type check. Three of them, the remark row, the save button and the bind-password row, also
 * forward clicks to the single onViewClicked handler. Those three click views are kept so unbind
 * can remove their listeners after nulling every field, leaving the fragment holding no views
 * after onDestroyView.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CircleImageView;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class EditFamilyMemberFragment_ViewBinding implements Unbinder {
  private EditFamilyMemberFragment target;

  private View layoutRemarkClickView;
  private View btnSaveClickView;
  private View layoutBindLockpwdClickView;

  @UiThread
  public EditFamilyMemberFragment_ViewBinding(EditFamilyMemberFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the layout lacks the id or the view has another
    // type, and its message names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
    target.setImg = Utils.findRequiredViewAsType(source, R.id.set_img, "field 'setImg'", CircleImageView.class);
    target.setFamilyinfoName = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_name, "field 'setFamilyinfoName'", TextView.class);
    target.setFamilyinfoPhoneNum = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_phoneNum, "field 'setFamilyinfoPhoneNum'", TextView.class);
    target.ivMemberRight = Utils.findRequiredViewAsType(source, R.id.iv_member_right, "field 'ivMemberRight'", ImageView.class);
    View view;
    // A view that is both a field and a click target is found once, cast for the field, and stored
    // for later listener removal.
    view = Utils.findRequiredView(source, R.id.layout_remark, "field 'layoutRemark' and method 'onViewClicked'");
    target.layoutRemark = Utils.castView(view, R.id.layout_remark, "field 'layoutRemark'", RelativeLayout.class);
    layoutRemarkClickView = view;
    // DebouncingOnClickListener filters repeated clicks before forwarding; all three listeners
    // call the same method, which switches on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tv_relationship, "field 'tvRelationship'", TextView.class);
    target.tv_relation_lockpwd = Utils.findRequiredViewAsType(source, R.id.tv_relation_lockpwd, "field 'tv_relation_lockpwd'", TextView.class);
    // viewLine1 is declared as a plain View, so no cast is needed.
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line1, "field 'viewLine1'");
    view = Utils.findRequiredView(source, R.id.layout_bind_lockpwd, "field 'layoutBindLockpwd' and method 'onViewClicked'");
    target.layoutBindLockpwd = Utils.castView(view, R.id.layout_bind_lockpwd, "field 'layoutBindLockpwd'", RelativeLayout.class);
    layoutBindLockpwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFamilyMemberFragment target = this.target;
    // Nulling target first makes a second unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all twelve fields so the fragment keeps no references to the destroyed view tree.
    target.toolbar = null;
    target.setImg = null;
    target.setFamilyinfoName = null;
    target.setFamilyinfoPhoneNum = null;
    target.ivMemberRight = null;
    target.layoutRemark = null;
    target.btnSave = null;
    target.tvRelationship = null;
    target.tv_relation_lockpwd = null;
    target.viewLine1 = null;
    target.layoutBindLockpwd = null;
    target.rclContent = null;

    // Removing the listeners drops the views' references back to the fragment through the
    // forwarding listeners.
    layoutRemarkClickView.setOnClickListener(null);
    layoutRemarkClickView = null;
    btnSaveClickView.setOnClickListener(null);
    btnSaveClickView = null;
    layoutBindLockpwdClickView.setOnClickListener(null);
    layoutBindLockpwdClickView = null;
  }
}
