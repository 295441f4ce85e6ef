/*
 * Connects the activity's view fields to the layout under source and sends taps on the address
 * text and the search icon to onViewClicked. Each lookup requires the id to exist with the given
 * type, and otherwise fails with an error that names the field. The two clickable views are kept
 * in their own fields so unbind can detach their listeners.
 */
package com.fenvato.smarthome.moudle.family.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilyChooseCommunityActivity_ViewBinding implements Unbinder {
  private FamilyChooseCommunityActivity target;

  private View tvAddressView;

  private View ivSearchView;

  @UiThread
  public FamilyChooseCommunityActivity_ViewBinding(final FamilyChooseCommunityActivity target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    tvAddressView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has handled, so a
    // quick double tap opens the city picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.et_community = Utils.findRequiredViewAsType(source, R.id.et_community, "field 'et_community'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
  }

  /**
   * Clears target first, so a second call throws instead of dereferencing the already-cleared
   * listener views. It then nulls the activity's view fields and detaches both click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    FamilyChooseCommunityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvAddress = null;
    target.et_community = null;
    target.ivSearch = null;
    target.rclContent = null;

    tvAddressView.setOnClickListener(null);
    tvAddressView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
