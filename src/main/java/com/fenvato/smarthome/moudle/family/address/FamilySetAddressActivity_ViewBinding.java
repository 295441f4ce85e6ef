/*
 * Connects the save screen's title, address text, detail field and save button to the layout under
 * source, and sends taps on the address text and the save button to onViewClicked. Each lookup
 * requires the id to exist with the given type and otherwise fails naming the field. The two
 * clickable views are kept so unbind can detach their listeners, and unbind clears target before
 * anything else.
 */
package com.fenvato.smarthome.moudle.family.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilySetAddressActivity_ViewBinding implements Unbinder {
  private FamilySetAddressActivity target;

  private View tvAddressView;

  private View btnSaveView;

  @UiThread
  public FamilySetAddressActivity_ViewBinding(final FamilySetAddressActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    tvAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAddressDetail = Utils.findRequiredViewAsType(source, R.id.tv_address_detail, "field 'tvAddressDetail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onViewClicked'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    btnSaveView = view;
    // Debouncing ignores a second tap right after the first, so a double tap on save does not
    // start two update requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilySetAddressActivity target = this.target;
    // A second call throws here, before touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvAddress = null;
    target.tvAddressDetail = null;
    target.btn_save = null;

    tvAddressView.setOnClickListener(null);
    tvAddressView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
