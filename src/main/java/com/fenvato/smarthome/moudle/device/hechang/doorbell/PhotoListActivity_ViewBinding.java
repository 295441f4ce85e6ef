/*
 * Wires PhotoListActivity to its layout. Each required view is looked up in a source view, checked
 * against its expected class and stored into the activity's field, and the two calendar arrows are
 * routed to onViewClicked. unbind reverses all of this once, and a second call throws.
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

public class PhotoListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a repeated unbind is detected.
   */
  private PhotoListActivity target;

  /**
   * The arrow views are kept only so unbind can detach their listeners.
   */
  private View view2131296688;

  private View view2131296689;

  @UiThread
  public PhotoListActivity_ViewBinding(PhotoListActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoListActivity_ViewBinding(final PhotoListActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class fails here, and the error names the quoted field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.btnManegementOne = Utils.findRequiredViewAsType(source, R.id.btn_manegement_one, "field 'btnManegementOne'", TextView.class);
    target.btnManegementTwo = Utils.findRequiredViewAsType(source, R.id.btn_manegement_two, "field 'btnManegementTwo'", TextView.class);
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ncalendar = Utils.findRequiredViewAsType(source, R.id.ncalendar, "field 'ncalendar'", NCalendar.class);
    target.calanderTitle = Utils.findRequiredViewAsType(source, R.id.calander_title, "field 'calanderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clander_last, "method 'onViewClicked'");
    view2131296688 = view;
    // Both arrows share onViewClicked, which tells them apart by id; the debouncing wrapper
    // suppresses rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clander_next, "method 'onViewClicked'");
    view2131296689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoListActivity target = this.target;
    // Nulling target before clearing makes this check reject any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btnManegementOne = null;
    target.btnManegementTwo = null;
    target.llAddDeviceOuter = null;
    target.recyclerView = null;
    target.ncalendar = null;
    target.calanderTitle = null;

    view2131296688.setOnClickListener(null);
    view2131296688 = null;
    view2131296689.setOnClickListener(null);
    view2131296689 = null;
  }
}
