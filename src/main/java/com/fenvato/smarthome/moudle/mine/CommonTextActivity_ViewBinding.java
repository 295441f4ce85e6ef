/*
 * Binds CommonTextActivity's title bar and content text to views found by id in a source view, and
 * nulls them again on unbind.
 */
package com.fenvato.smarthome.moudle.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class CommonTextActivity_ViewBinding implements Unbinder {
    private CommonTextActivity target;

    @UiThread
    public CommonTextActivity_ViewBinding(CommonTextActivity target, View source) {
        this.target = target;

        // Both views are required: a missing id or a view of another class makes the lookup fail
        // instead of leaving the field null.
        target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
        target.tvConmmonContent = Utils.findRequiredViewAsType(source, R.id.tv_conmmon_content, "field 'tvConmmonContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonTextActivity target = this.target;
        // Only the first unbind() succeeds, because target is set to null before the fields are
        // cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ctbTitle = null;
        target.tvConmmonContent = null;
    }
}
