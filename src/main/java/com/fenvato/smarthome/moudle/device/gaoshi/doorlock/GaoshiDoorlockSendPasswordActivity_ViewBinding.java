/*
 * Binds the create-password screen's seven views into the activity's fields by id and clears them
 * again on unbind. Unlike the main screen's binding it attaches no listeners; the activity wires
 * its own click handlers in initListener.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

/**
 * 创建密码
 */
public class GaoshiDoorlockSendPasswordActivity_ViewBinding implements Unbinder {
    private GaoshiDoorlockSendPasswordActivity target;

    @UiThread
    public GaoshiDoorlockSendPasswordActivity_ViewBinding(GaoshiDoorlockSendPasswordActivity target) {
        // Looks views up under the window's decor view, so setContentView must run first, as
        // onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GaoshiDoorlockSendPasswordActivity_ViewBinding(GaoshiDoorlockSendPasswordActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another type, and names the
        // field in the message.
        target.ctbTitle = Utils.findRequiredViewAsType(source, R.id.ctb_title, "field 'ctbTitle'", CustomTitleBar.class);
        target.tvCodeUseage = Utils.findRequiredViewAsType(source, R.id.tv_code_useage, "field 'tvCodeUseage'", TextView.class);
        target.tvCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_code_time, "field 'tvCodeTime'", TextView.class);
        target.tv_code_time_tips = Utils.findRequiredViewAsType(source, R.id.tv_code_time_tips, "field 'tv_code_time_tips'", TextView.class);
        target.tv_pwd_used = Utils.findRequiredViewAsType(source, R.id.tv_pwd_used, "field 'tv_pwd_used'", TextView.class);
        target.btnCreatCode = Utils.findRequiredViewAsType(source, R.id.btn_creat_code, "field 'btnCreatCode'", Button.class);
        target.btnSendMessage = Utils.findRequiredViewAsType(source, R.id.btn_send_message, "field 'btnSendMessage'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GaoshiDoorlockSendPasswordActivity target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, all the activity's bound view fields are null.
        target.ctbTitle = null;
        target.tvCodeUseage = null;
        target.tvCodeTime = null;
        target.tv_code_time_tips = null;
        target.tv_pwd_used = null;
        target.btnCreatCode = null;
        target.btnSendMessage = null;
    }
}
