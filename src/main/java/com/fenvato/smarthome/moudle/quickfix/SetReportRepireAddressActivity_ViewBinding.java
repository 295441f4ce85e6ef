/*
 * Connects SetReportRepireAddressActivity to its inflated layout by assigning the title bar,
 * address label, detail field and save button to the activity's fields, and routes taps on the
 * address label and save button to onViewClicked. Required lookups fail fast if an id is absent or
 * has the wrong type. The two clickable views are also held here so unbind can detach their
 * listeners after clearing the activity's fields.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class SetReportRepireAddressActivity_ViewBinding implements Unbinder {
    private SetReportRepireAddressActivity target;

    /**
     * Kept only so unbind can remove the click listeners set in the constructor.
     */
    private View addressClickView;
    private View saveClickView;

    @UiThread
    public SetReportRepireAddressActivity_ViewBinding(SetReportRepireAddressActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onViewClicked'");
        target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
        addressClickView = view;
        // DebouncingOnClickListener lets only the first of several rapid taps through to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvAddressDetail = Utils.findRequiredViewAsType(source, R.id.tv_address_detail, "field 'tvAddressDetail'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        saveClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetReportRepireAddressActivity target = this.target;
        // A second unbind finds target already null and throws, so unbind must be called at most
        // once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tvAddress = null;
        target.tvAddressDetail = null;
        target.btnSave = null;

        addressClickView.setOnClickListener(null);
        addressClickView = null;
        saveClickView.setOnClickListener(null);
        saveClickView = null;
    }
}
