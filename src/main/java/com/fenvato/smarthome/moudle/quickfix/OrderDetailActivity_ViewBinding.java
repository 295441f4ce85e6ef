/*
 * Wires OrderDetailActivity's fourteen view fields to views found by id under a given root view,
 * and later clears them. The constructor sets every field through Utils.findRequiredViewAsType,
 * which throws if a view is absent or of another type; the quoted field name is used in that
 * error. unbind may run only once: it drops the target first, so a second call throws
 * IllegalStateException. It then nulls each field so the activity no longer holds its views.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding sets. It is null once unbind has run, which marks the
   * bindings as cleared.
   */
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Every lookup searches source, the root view passed in, not the activity directly.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
    target.tvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'tvOrderState'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvRepireDevice = Utils.findRequiredViewAsType(source, R.id.tv_repire_device, "field 'tvRepireDevice'", TextView.class);
    target.tvOwnnerTel = Utils.findRequiredViewAsType(source, R.id.tv_ownner_tel, "field 'tvOwnnerTel'", TextView.class);
    target.tvRepireAddress = Utils.findRequiredViewAsType(source, R.id.tv_repire_address, "field 'tvRepireAddress'", TextView.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
    target.tvRepireTime = Utils.findRequiredViewAsType(source, R.id.tv_repire_time, "field 'tvRepireTime'", TextView.class);
    target.tv_cellphone = Utils.findRequiredViewAsType(source, R.id.tv_cellphone, "field 'tv_cellphone'", TextView.class);
    target.tvConnecter = Utils.findRequiredViewAsType(source, R.id.tv_connecter, "field 'tvConnecter'", TextView.class);
    target.tvConnecterTel = Utils.findRequiredViewAsType(source, R.id.tv_connecter_tel, "field 'tvConnecterTel'", TextView.class);
    target.tvDetailQuestion = Utils.findRequiredViewAsType(source, R.id.tv_detail_question, "field 'tvDetailQuestion'", TextView.class);
    target.tvRepirer = Utils.findRequiredViewAsType(source, R.id.tv_repirer, "field 'tvRepirer'", TextView.class);
    target.tvRepirerTel = Utils.findRequiredViewAsType(source, R.id.tv_repirer_tel, "field 'tvRepirerTel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // Guards against a repeated unbind, since target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each view field lets the views be released even while the activity object itself is
    // still referenced.
    target.title = null;
    target.tvOrderState = null;
    target.tvOrderType = null;
    target.tvRepireDevice = null;
    target.tvOwnnerTel = null;
    target.tvRepireAddress = null;
    target.tvOrderNum = null;
    target.tvRepireTime = null;
    target.tv_cellphone = null;
    target.tvConnecter = null;
    target.tvConnecterTel = null;
    target.tvDetailQuestion = null;
    target.tvRepirer = null;
    target.tvRepirerTel = null;
  }
}
