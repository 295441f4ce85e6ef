/*
 * Connects the user-info screen's layout to its activity by filling four view fields from the
 * inflated source view and routing clicks on five rows and buttons to a single handler,
 * target.onViewClicked. The constructor must run once on the UI thread, after the layout exists.
 * unbind undoes the fields and the listeners, and may be called only once.
 */
package com.fenvato.smarthome.moudle.mine.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CircleImageView;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards, which is how a second unbind call is
     * detected.
     */
    private UserInfoActivity target;

    /**
     * The five clickable views are kept only so unbind can detach their listeners later.
     */
    private View headView;
    private View nicknameView;
    private View phoneView;
    private View passwordView;
    private View logoutView;

    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or has the wrong type, and the
        // quoted text names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.photoImg = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'photoImg'", CircleImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhoneNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_head, "method 'onViewClicked'");
        headView = view;
        // Butterknife's debouncing listener drops a repeated click that arrives before the
        // previous one finished, so a fast double tap fires onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_nickname, "method 'onViewClicked'");
        nicknameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_phone, "method 'onViewClicked'");
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_password, "method 'onViewClicked'");
        passwordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_logout, "method 'onViewClicked'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoActivity target = this.target;
        // Calling unbind twice throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.photoImg = null;
        target.tvNickname = null;
        target.tvPhoneNum = null;

        // The anonymous listeners capture target, so clearing them stops the views from keeping
        // the activity reachable after unbind.
        headView.setOnClickListener(null);
        headView = null;
        nicknameView.setOnClickListener(null);
        nicknameView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        passwordView.setOnClickListener(null);
        passwordView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
    }
}
