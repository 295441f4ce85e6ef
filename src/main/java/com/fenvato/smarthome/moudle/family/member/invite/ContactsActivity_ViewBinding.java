/*
 * Binds six views from the ContactsActivity layout into the activity's fields, and clears them
 * again. The constructor looks up each view by id under the given root and casts it to the field's
 * type, failing with the quoted field name if a view is missing or has the wrong type. unbind
 * nulls the same fields and the stored target, so the activity stops holding the views.
 */
package com.fenvato.smarthome.moudle.family.member.invite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.SideBar;
import com.fenvato.smarthome.R;

public class ContactsActivity_ViewBinding implements Unbinder {
  private ContactsActivity target;

  @UiThread
  public ContactsActivity_ViewBinding(final ContactsActivity paramContactsActivity, View paramView) {
    // Kept only so unbind can find the activity whose fields it must null; a null target marks the
    // bindings as already cleared.
    this.target = paramContactsActivity;
    paramContactsActivity.title = Utils.findRequiredViewAsType(paramView, R.id.title, "field 'title'", CustomTitleBar.class);
    paramContactsActivity.txtFilterEdit = Utils.findRequiredViewAsType(paramView, R.id.txt_filter_edit, "field 'txtFilterEdit'", ClearEditText.class);
    paramContactsActivity.chooseFamilyList = Utils.findRequiredViewAsType(paramView, R.id.choose_family_list, "field 'chooseFamilyList'", ListView.class);
    paramContactsActivity.sideBar = Utils.findRequiredViewAsType(paramView, R.id.sild_bar, "field 'sideBar'", SideBar.class);
    paramContactsActivity.chooseSearchBtn = Utils.findRequiredViewAsType(paramView, R.id.choose_search_btn, "field 'chooseSearchBtn'", ImageView.class);
    paramContactsActivity.dialogTxt = Utils.findRequiredViewAsType(paramView, R.id.txt_dialog, "field 'dialogTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsActivity contactsActivity = this.target;
    // A second unbind sees the null target and falls through to the exception rather than silently
    // succeeding.
    if (contactsActivity != null) {
      this.target = null;
      contactsActivity.title = null;
      contactsActivity.txtFilterEdit = null;
      contactsActivity.chooseFamilyList = null;
      contactsActivity.sideBar = null;
      contactsActivity.chooseSearchBtn = null;
      contactsActivity.dialogTxt = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
