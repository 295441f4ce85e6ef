/*
 * Connects TotalOrderActivity to its inflated layout by assigning the title bar, report button,
 * order list and refresh layout to the activity's fields through required, type-checked lookups
 * that fail fast on a missing or mistyped id. No listeners are set here, since the activity
 * registers its own.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomSwipeRefreshLayout;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class TotalOrderActivity_ViewBinding implements Unbinder {
    private TotalOrderActivity target;

    @UiThread
    public TotalOrderActivity_ViewBinding(TotalOrderActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.btnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btnReport'", Button.class);
        target.rvTotalOrder = Utils.findRequiredViewAsType(source, R.id.rv_total_order, "field 'rvTotalOrder'", RecyclerView.class);
        target.swlContent = Utils.findRequiredViewAsType(source, R.id.swl_content, "field 'swlContent'", CustomSwipeRefreshLayout.class);
    }

    /**
     * Clears the four view fields so the activity no longer holds the layout; a second call throws
     * because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        TotalOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.btnReport = null;
        target.rvTotalOrder = null;
        target.swlContent = null;
    }
}
