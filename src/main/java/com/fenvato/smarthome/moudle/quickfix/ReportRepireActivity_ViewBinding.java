/*
 * Binds each @BindView field of ReportRepireActivity to its view in the layout, then clears those
 * fields again on unbind. The constructor looks up each view by id through findRequiredViewAsType,
 * passing a field description for the error message. A missing or wrongly typed view therefore
 * fails during binding rather than at first use. unbind can run only once: it drops its target
 * reference first, and a second call throws IllegalStateException.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.GridViewForScrollView;
import com.fenvato.smarthome.R;

public class ReportRepireActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; null afterwards marks the binding as cleared.
     */
    private ReportRepireActivity target;

    @UiThread
    public ReportRepireActivity_ViewBinding(ReportRepireActivity target, View source) {
        this.target = target;

        // Every lookup is required, so the layout must contain each of these ids with a view of
        // the given class. The quoted field name appears only in the failure message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        target.tvFamilyTel = Utils.findRequiredViewAsType(source, R.id.tv_family_tel, "field 'tvFamilyTel'", TextView.class);
        target.tvOwnnerTel = Utils.findRequiredViewAsType(source, R.id.tv_ownner_tel, "field 'tvOwnnerTel'", TextView.class);
        target.rlFamilyMsg = Utils.findRequiredViewAsType(source, R.id.rl_family_msg, "field 'rlFamilyMsg'", RelativeLayout.class);
        target.tvHomeAddress = Utils.findRequiredViewAsType(source, R.id.tv_home_address, "field 'tvHomeAddress'", TextView.class);
        target.tvOwnnerAddress = Utils.findRequiredViewAsType(source, R.id.tv_ownner_address, "field 'tvOwnnerAddress'", TextView.class);
        target.rlMessagePush = Utils.findRequiredViewAsType(source, R.id.rl_message_push, "field 'rlMessagePush'", RelativeLayout.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        target.loginAccount = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'loginAccount'", TextView.class);
        target.ivCodeTime = Utils.findRequiredViewAsType(source, R.id.iv_code_time, "field 'ivCodeTime'", ImageView.class);
        target.rlDeviceName = Utils.findRequiredViewAsType(source, R.id.rl_device_name, "field 'rlDeviceName'", RelativeLayout.class);
        target.tvConnecter = Utils.findRequiredViewAsType(source, R.id.tv_connecter, "field 'tvConnecter'", TextView.class);
        target.tvConnecterDetail = Utils.findRequiredViewAsType(source, R.id.tv_connecter_detail, "field 'tvConnecterDetail'", ClearEditText.class);
        target.rlDetailQuestion = Utils.findRequiredViewAsType(source, R.id.rl_detail_question, "field 'rlDetailQuestion'", RelativeLayout.class);
        target.tvConnecterTel = Utils.findRequiredViewAsType(source, R.id.tv_connecter_tel, "field 'tvConnecterTel'", TextView.class);
        target.tvConnecterTelDetail = Utils.findRequiredViewAsType(source, R.id.tv_connecter_tel_detail, "field 'tvConnecterTelDetail'", ClearEditText.class);
        target.rlConnecterPhone = Utils.findRequiredViewAsType(source, R.id.rl_connecter_phone, "field 'rlConnecterPhone'", RelativeLayout.class);
        target.cetQuestionDetail = Utils.findRequiredViewAsType(source, R.id.cet_question_detail, "field 'cetQuestionDetail'", ClearEditText.class);
        target.btnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'btnReport'", Button.class);
        target.gvSujust = Utils.findRequiredViewAsType(source, R.id.gv_sujust, "field 'gvSujust'", GridViewForScrollView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ReportRepireActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field lets the activity drop its references to the views, so it no
        // longer holds the view tree after unbind.
        target.title = null;
        target.tvFamilyTel = null;
        target.tvOwnnerTel = null;
        target.rlFamilyMsg = null;
        target.tvHomeAddress = null;
        target.tvOwnnerAddress = null;
        target.rlMessagePush = null;
        target.tvDeviceName = null;
        target.loginAccount = null;
        target.ivCodeTime = null;
        target.rlDeviceName = null;
        target.tvConnecter = null;
        target.tvConnecterDetail = null;
        target.rlDetailQuestion = null;
        target.tvConnecterTel = null;
        target.tvConnecterTelDetail = null;
        target.rlConnecterPhone = null;
        target.cetQuestionDetail = null;
        target.btnReport = null;
        target.gvSujust = null;
    }
}
