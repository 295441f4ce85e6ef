/*
 * Connects FamilyMembersActivity's annotated fields to views under the given root. Clicks on the
 * family-name row are routed to target.onClick through a DebouncingOnClickListener. unbind
 * reverses this once: it clears the fields and detaches the listener, and a second call throws
 * IllegalStateException. memberRecycler and guestRecycler are not touched here.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilyMembersActivity_ViewBinding implements Unbinder {
    private FamilyMembersActivity target;

    /**
     * Kept so unbind can remove the click listener after the target reference is cleared.
     */
    private View layoutFamilynameView;

    @UiThread
    public FamilyMembersActivity_ViewBinding(final FamilyMembersActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field when the id is missing or
        // the view has the wrong type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.title, "field 'toolbar'", CustomTitleBar.class);
        target.rcl_content = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rcl_content'", RecyclerView.class);
        target.setFamilyinfoFamilyname = Utils.findRequiredViewAsType(source, R.id.set_familyinfo_familyname, "field 'setFamilyinfoFamilyname'", TextView.class);
        // The row is looked up once and serves both as the field and as the click source.
        view = Utils.findRequiredView(source, R.id.layout_familyname, "field 'layoutFamilyname' and method 'onClick'");
        target.layoutFamilyname = Utils.castView(view, R.id.layout_familyname, "field 'layoutFamilyname'", LinearLayout.class);
        layoutFamilynameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FamilyMembersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeated unbind fail at the null check above.
        this.target = null;

        target.toolbar = null;
        target.rcl_content = null;
        target.setFamilyinfoFamilyname = null;
        target.layoutFamilyname = null;

        layoutFamilynameView.setOnClickListener(null);
        layoutFamilynameView = null;
    }
}
