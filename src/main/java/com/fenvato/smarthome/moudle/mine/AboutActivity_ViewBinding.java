/*
 * Binds AboutActivity's title bar, version text and upgrade button to views looked up by id in a
 * source view, and clears those fields again on unbind.
 */
package com.fenvato.smarthome.moudle.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AboutActivity_ViewBinding implements Unbinder {
	private AboutActivity target;

	@UiThread
	public AboutActivity_ViewBinding(AboutActivity target, View source) {
		this.target = target;

		// Each lookup requires the view to exist and to be of the given class. Otherwise it fails,
		// using the quoted field name to describe which binding broke.
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
		target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
		target.btUpgrage = Utils.findRequiredViewAsType(source, R.id.bt_upgrage, "field 'btUpgrage'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AboutActivity target = this.target;
		// target is cleared before the fields, so a second unbind() throws instead of passing
		// silently.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.tvVersion = null;
		target.btUpgrage = null;
	}
}
