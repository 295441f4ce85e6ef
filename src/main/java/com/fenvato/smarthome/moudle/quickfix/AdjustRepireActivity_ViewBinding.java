/*
 * Fills the rating screen's five view fields, title bar, star bar, label, text input and submit
 * button, from the inflated layout, and clears them again on unbind. No listeners are attached
 * here; the activity wires its own clicks after binding.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.RatingBarView;
import com.fenvato.smarthome.R;

public class AdjustRepireActivity_ViewBinding implements Unbinder {
    private AdjustRepireActivity target;

    /**
     * Must run on the UI thread; each lookup throws if its id is missing or the view has the wrong
     * type.
     */
    @UiThread
    public AdjustRepireActivity_ViewBinding(AdjustRepireActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.tvAdjustType = Utils.findRequiredViewAsType(source, R.id.tv_adjust_type, "field 'tvAdjustType'", TextView.class);
        target.customRatingbar = Utils.findRequiredViewAsType(source, R.id.custom_ratingbar, "field 'customRatingbar'", RatingBarView.class);
        target.cetAdjust = Utils.findRequiredViewAsType(source, R.id.cet_adjust, "field 'cetAdjust'", ClearEditText.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdjustRepireActivity target = this.target;
        // Unbinding twice throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tvAdjustType = null;
        target.customRatingbar = null;
        target.cetAdjust = null;
        target.btnSubmit = null;
    }
}
