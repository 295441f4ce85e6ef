/*
 * Wires SmartScenceActivity's six view fields to the views with matching ids under a source view,
 * and later clears them. The constructor fails as soon as any required view is missing or has
 * another type, so the layout must contain all six ids with the declared view classes.
 */
package com.fenvato.smarthome.moudle.home.finder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class SmartScenceActivity_ViewBinding implements Unbinder {
  private SmartScenceActivity target;

  @UiThread
  public SmartScenceActivity_ViewBinding(SmartScenceActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.recycleOpendoor = Utils.findRequiredViewAsType(source, R.id.recycle_opendoor, "field 'recycleOpendoor'", RecyclerView.class);
    target.rlNoneRecords = Utils.findRequiredViewAsType(source, R.id.rl_none_records, "field 'rlNoneRecords'", RelativeLayout.class);
    target.tvSceneTime = Utils.findRequiredViewAsType(source, R.id.tv_scene_time, "field 'tvSceneTime'", TextView.class);
    target.llSelectDate = Utils.findRequiredViewAsType(source, R.id.ll_select_date, "field 'llSelectDate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works only once. It nulls target before clearing the fields, so a second call throws
    // IllegalStateException instead of touching an activity whose views were already released.
    SmartScenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTips = null;
    target.recycleOpendoor = null;
    target.rlNoneRecords = null;
    target.tvSceneTime = null;
    target.llSelectDate = null;
  }
}
