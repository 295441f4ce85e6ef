/*
 * Connects VedioListActivity to its layout. The constructor looks up five views and assigns them
 * to the activity's fields, and wires both calendar arrow views to onViewClicked. unbind reverses
 * this by nulling those fields and detaching both click listeners, and it may run only once.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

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

public class VedioListActivity_ViewBinding implements Unbinder {
  private VedioListActivity target;

  private View viewIvClanderLast;

  private View viewIvClanderNext;

  @UiThread
  public VedioListActivity_ViewBinding(VedioListActivity target) {
    // With no root given, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VedioListActivity_ViewBinding(final VedioListActivity target, View source) {
    this.target = target;

    View view;
    // A view that is missing or of the wrong type makes the lookup throw, with the quoted field
    // name in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ncalendar = Utils.findRequiredViewAsType(source, R.id.ncalendar, "field 'ncalendar'", NCalendar.class);
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", LinearLayout.class);
    target.calanderTitle = Utils.findRequiredViewAsType(source, R.id.calander_title, "field 'calanderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clander_last, "method 'onViewClicked'");
    // Kept so unbind can remove the listener from this exact view.
    viewIvClanderLast = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clander_next, "method 'onViewClicked'");
    viewIvClanderNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VedioListActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
    target.ncalendar = null;
    target.llAddDeviceOuter = null;
    target.calanderTitle = null;

    // Detaching the listeners drops their references to the activity, which they captured as
    // target.
    viewIvClanderLast.setOnClickListener(null);
    viewIvClanderLast = null;
    viewIvClanderNext.setOnClickListener(null);
    viewIvClanderNext = null;
  }
}
