/*
 * Connects the views in CloudMediaActivity's layout to its annotated fields and routes clicks on
 * the two calendar arrows to onViewClicked through ButterKnife's debouncing listener. The
 * constructor does every lookup and listener setup at once. unbind reverses this by nulling each
 * field and detaching both listeners, and a second call to it throws IllegalStateException.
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

public class CloudMediaActivity_ViewBinding implements Unbinder {
  private CloudMediaActivity target;

  private View view2131296688;

  private View view2131296689;

  @UiThread
  public CloudMediaActivity_ViewBinding(CloudMediaActivity target) {
    // With no root view given, lookups run against the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudMediaActivity_ViewBinding(final CloudMediaActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist with the stated type; the quoted field name is the
    // text used in the error raised when it does not.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.btnManegementOne = Utils.findRequiredViewAsType(source, R.id.btn_manegement_one, "field 'btnManegementOne'", TextView.class);
    target.btnManegementTwo = Utils.findRequiredViewAsType(source, R.id.btn_manegement_two, "field 'btnManegementTwo'", TextView.class);
    target.llAddDeviceOuter = Utils.findRequiredViewAsType(source, R.id.ll_add_device_outer, "field 'llAddDeviceOuter'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ncalendar = Utils.findRequiredViewAsType(source, R.id.ncalendar, "field 'ncalendar'", NCalendar.class);
    target.calanderTitle = Utils.findRequiredViewAsType(source, R.id.calander_title, "field 'calanderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clander_last, "method 'onViewClicked'");
    // The arrow views are kept so unbind can remove their click listeners.
    view2131296688 = view;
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
    CloudMediaActivity target = this.target;
    // Clearing target first marks the binding as spent, so a repeated unbind fails at once instead
    // of nulling the fields again.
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
