/*
 * Wires InvitefamilyActivcity's five view fields and four click targets to its layout. Each view
 * is looked up by id under the root, and each clickable one is kept in a field here. Its click is
 * routed through a ButterKnife debouncing listener to the activity's single onViewClicked, which
 * switches on the view id. unbind nulls the activity's fields, detaches all four listeners and
 * releases the views; calling it twice throws.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class InvitefamilyActivcity_ViewBinding implements Unbinder {
  /**
   * The clickable views are held here only so unbind can remove their listeners.
   */
  private View welcomeFamilyBtnView;

  private View contactsView;

  private View tvRelationshipView;

  private View tvRelationLockpwdView;

  private InvitefamilyActivcity target;

  @UiThread
  public InvitefamilyActivcity_ViewBinding(final InvitefamilyActivcity paramInvitefamilyActivcity, View paramView) {
    this.target = paramInvitefamilyActivcity;
    paramInvitefamilyActivcity.titleBar = Utils.findRequiredViewAsType(paramView, R.id.title, "field 'titleBar'", CustomTitleBar.class);
    paramInvitefamilyActivcity.etInviteByPhone = Utils.findRequiredViewAsType(paramView, R.id.etw_invite_phone, "field 'etInviteByPhone'", ClearEditText.class);
    // findRequiredView and castView are split so the uncast view can also get a click listener and
    // be stored below.
    View view1 = Utils.findRequiredView(paramView, R.id.bt_welcome_familyBtn, "field 'welcomeFamilyBtn' and method 'onViewClicked'");
    paramInvitefamilyActivcity.welcomeFamilyBtn = Utils.castView(view1, R.id.bt_welcome_familyBtn, "field 'welcomeFamilyBtn'", Button.class);
    this.welcomeFamilyBtnView = view1;
    // Every listener forwards to the same activity method, which tells the source apart by the
    // view's id.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View param1View) {
        paramInvitefamilyActivcity.onViewClicked(param1View);
      }
    });
    view1 = Utils.findRequiredView(paramView, R.id.tv_relationship, "field 'tvRelationship' and method 'onViewClicked'");
    paramInvitefamilyActivcity.tvRelationship = Utils.castView(view1, R.id.tv_relationship, "field 'tvRelationship'", TextView.class);
    this.tvRelationshipView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View param1View) {
        paramInvitefamilyActivcity.onViewClicked(param1View);
      }
    });
    // The field keeps its underscore name, matching the activity's field.
    view1 = Utils.findRequiredView(paramView, R.id.tv_relation_lockpwd, "field 'tv_relation_lockpwd' and method 'onViewClicked'");
    paramInvitefamilyActivcity.tv_relation_lockpwd = Utils.castView(view1, R.id.tv_relation_lockpwd, "field 'tv_relation_lockpwd'", TextView.class);
    this.tvRelationLockpwdView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View param1View) {
        paramInvitefamilyActivcity.onViewClicked(param1View);
      }
    });
    // img_contact is bound only for its click; the activity has no field for it.
    view1 = Utils.findRequiredView(paramView, R.id.img_contact, "method 'onViewClicked'");
    this.contactsView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View param1View) {
        paramInvitefamilyActivcity.onViewClicked(param1View);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitefamilyActivcity invitefamilyActivcity = this.target;
    // A null target means unbind already ran, so the exception below is thrown instead.
    if (invitefamilyActivcity != null) {
      this.target = null;
      invitefamilyActivcity.titleBar = null;
      invitefamilyActivcity.etInviteByPhone = null;
      invitefamilyActivcity.welcomeFamilyBtn = null;
      invitefamilyActivcity.tvRelationship = null;
      invitefamilyActivcity.tv_relation_lockpwd = null;
      // Listeners are detached before the references are dropped, so the views no longer call back
      // into the finished activity.
      this.welcomeFamilyBtnView.setOnClickListener(null);
      this.welcomeFamilyBtnView = null;
      this.tvRelationshipView.setOnClickListener(null);
      this.tvRelationshipView = null;
      this.tvRelationLockpwdView.setOnClickListener(null);
      this.tvRelationLockpwdView = null;
      this.contactsView.setOnClickListener(null);
      this.contactsView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
