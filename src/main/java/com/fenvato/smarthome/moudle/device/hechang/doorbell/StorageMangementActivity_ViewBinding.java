/*
 * Finds StorageMangementActivity's nine bound views by id under a root view and stores them in its
 * fields, then releases them in unbind. The single-argument constructor searches the activity
 * window's decor view, so the layout must already be set. A missing or wrongly typed view throws,
 * naming the quoted field. After unbind every field is null and a second unbind is refused.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class StorageMangementActivity_ViewBinding implements Unbinder {
  private StorageMangementActivity target;

  @UiThread
  public StorageMangementActivity_ViewBinding(StorageMangementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageMangementActivity_ViewBinding(StorageMangementActivity target, View source) {
    this.target = target;

    // cbStopRecord and cbRerecord are bound here even though the activity attaches no listeners to
    // them.
    target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
    target.tvUnuseSpace = Utils.findRequiredViewAsType(source, R.id.tv_unuse_space, "field 'tvUnuseSpace'", TextView.class);
    target.tvUsedSpace = Utils.findRequiredViewAsType(source, R.id.tv_used_space, "field 'tvUsedSpace'", TextView.class);
    target.llStorageTop = Utils.findRequiredViewAsType(source, R.id.ll_storage_top, "field 'llStorageTop'", LinearLayout.class);
    target.tvTotalStorage = Utils.findRequiredViewAsType(source, R.id.tv_total_storage, "field 'tvTotalStorage'", TextView.class);
    target.tvVedioStorage = Utils.findRequiredViewAsType(source, R.id.tv_vedio_storage, "field 'tvVedioStorage'", TextView.class);
    target.tvRestStorage = Utils.findRequiredViewAsType(source, R.id.tv_rest_storage, "field 'tvRestStorage'", TextView.class);
    target.cbStopRecord = Utils.findRequiredViewAsType(source, R.id.cb_stop_record, "field 'cbStopRecord'", CheckBox.class);
    target.cbRerecord = Utils.findRequiredViewAsType(source, R.id.cb_rerecord, "field 'cbRerecord'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageMangementActivity target = this.target;
    // target is cleared before the fields, so a repeat call stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctbTitle = null;
    target.tvUnuseSpace = null;
    target.tvUsedSpace = null;
    target.llStorageTop = null;
    target.tvTotalStorage = null;
    target.tvVedioStorage = null;
    target.tvRestStorage = null;
    target.cbStopRecord = null;
    target.cbRerecord = null;
  }
}
