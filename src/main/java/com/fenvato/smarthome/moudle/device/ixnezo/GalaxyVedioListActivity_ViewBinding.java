/*
 * Wires GalaxyVedioListActivity to its layout. Five view fields are looked up under a root view,
 * and the previous and next calendar arrows get click listeners that call onViewClicked. unbind
 * nulls the fields, detaches both listeners and may run only once.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.necer.ncalendar.calendar.NCalendar;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class GalaxyVedioListActivity_ViewBinding implements Unbinder {
  private GalaxyVedioListActivity target;

  /**
   * Kept so unbind can remove the listeners, since these arrow views are not fields of the
   * activity.
   */
  private View ivClanderLastView;
  private View ivClanderNextView;

  @UiThread
  public GalaxyVedioListActivity_ViewBinding(GalaxyVedioListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException naming the field or method if its id is
   * missing, so the layout must contain all seven ids.
   */
  @UiThread
  public GalaxyVedioListActivity_ViewBinding(final GalaxyVedioListActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ncalendar = Utils.findRequiredViewAsType(source, R.id.ncalendar, "field 'ncalendar'", NCalendar.class);
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", LinearLayout.class);
    target.calanderTitle = Utils.findRequiredViewAsType(source, R.id.calander_title, "field 'calanderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clander_last, "method 'onViewClicked'");
    ivClanderLastView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a fast
    // double tap moves the calendar only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clander_next, "method 'onViewClicked'");
    ivClanderNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalaxyVedioListActivity target = this.target;
    // A second unbind on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
    target.ncalendar = null;
    target.llAddDeviceOuter = null;
    target.calanderTitle = null;

    // Removing each listener drops the reference its anonymous class holds to the activity.
    ivClanderLastView.setOnClickListener(null);
    ivClanderLastView = null;
    ivClanderNextView.setOnClickListener(null);
    ivClanderNextView = null;
  }
}
