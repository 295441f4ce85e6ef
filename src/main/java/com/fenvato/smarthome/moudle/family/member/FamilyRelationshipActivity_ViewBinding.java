/*
 * Binds FamilyRelationshipActivity's title bar and grid fields to views under the given root,
 * failing if either id is missing. unbind nulls both fields and throws IllegalStateException if
 * called a second time.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilyRelationshipActivity_ViewBinding implements Unbinder {
    private FamilyRelationshipActivity target;

    @UiThread
    public FamilyRelationshipActivity_ViewBinding(FamilyRelationshipActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.gvFamilyMember = Utils.findRequiredViewAsType(source, R.id.gv_family_member, "field 'gvFamilyMember'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FamilyRelationshipActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so a repeated call reaches the null
        // check and throws.
        this.target = null;

        target.title = null;
        target.gvFamilyMember = null;
    }
}
