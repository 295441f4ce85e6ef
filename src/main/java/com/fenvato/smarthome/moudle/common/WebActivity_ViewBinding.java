/*
 * Fills the three @BindView fields of WebActivity by writing the found views straight into them,
 * and sets them back to null on unbind.
 */
package com.fenvato.smarthome.moudle.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    @UiThread
    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is absent from the source view or the view
        // has another type.
        target.viewController = Utils.findRequiredViewAsType(source, R.id.view_controller, "field 'viewController'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomTitleBar.class);
        target.swipe_content = Utils.findRequiredViewAsType(source, R.id.swipe_content, "field 'swipe_content'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebActivity target = this.target;
        // A second unbind throws, since target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewController = null;
        target.toolbar = null;
        target.swipe_content = null;
    }
}
