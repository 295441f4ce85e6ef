/*
 * Looks up the four views of FamilyManegeActivity by id, stores them in its fields, and nulls them
 * again on unbind; a second unbind throws.
 */
package com.fenvato.smarthome.moudle.family;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilyManegeActivity_ViewBinding implements Unbinder {
  private FamilyManegeActivity target;

  @UiThread
  public FamilyManegeActivity_ViewBinding(FamilyManegeActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is not of the given class, naming the
    // field in the error.
    target.familyManegeToolbar = Utils.findRequiredViewAsType(source, R.id.family_manege_toolbar, "field 'familyManegeToolbar'", CustomTitleBar.class);
    target.manegeLv = Utils.findRequiredViewAsType(source, R.id.manege_lv, "field 'manegeLv'", RecyclerView.class);
    target.manegeLl = Utils.findRequiredViewAsType(source, R.id.manege_ll, "field 'manegeLl'", LinearLayout.class);
    target.manegeAddRl = Utils.findRequiredViewAsType(source, R.id.manege_add_rl, "field 'manegeAddRl'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyManegeActivity target = this.target;
    // Nulling target first makes the binding single-use, so a repeated unbind fails here instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.familyManegeToolbar = null;
    target.manegeLv = null;
    target.manegeLl = null;
    target.manegeAddRl = null;
  }
}
