/*
 * Binds and releases the title bar, tip text and list views of FamilyMembersLockPwdListActivity by
 * looking them up in the given root view.
 */
package com.fenvato.smarthome.moudle.family.member.lockpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class FamilyMembersLockPwdListActivity_ViewBinding implements Unbinder {
    private FamilyMembersLockPwdListActivity target;

    @UiThread
    public FamilyMembersLockPwdListActivity_ViewBinding(FamilyMembersLockPwdListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or its view has another type, so the
        // layout must contain all three views.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.rclContent = Utils.findRequiredViewAsType(source, R.id.rcl_content, "field 'rclContent'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FamilyMembersLockPwdListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind fail with IllegalStateException instead of
        // running twice.
        this.target = null;

        target.title = null;
        target.tvTips = null;
        target.rclContent = null;
    }
}
