/*
 * Settings screen with device and family checkboxes under a title bar. onCreate sets the layout,
 * binds the views with ButterKnife, then attaches the back-icon handler and a change listener to
 * each checkbox; binding has to follow setContentView because the views it looks up come from that
 * layout. onDestroy releases the bindings.
 */
package com.fenvato.smarthome.moudle.home.message;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

/**
 * 消息设置
 */
public class MessageSettingActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.cb_device)
    CheckBox cbDevice;
    @BindView(R.id.cb_family)
    CheckBox cbFamily;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        unbinder = ButterKnife.bind(this, this);
        title.setIvLeftClickListener(this::onBackClick);
        cbDevice.setOnCheckedChangeListener(MessageSettingActivity::onDeviceCheckedChanged);
        cbFamily.setOnCheckedChangeListener(MessageSettingActivity::onFamilyCheckedChanged);
    }

    /**
     * The title bar's left icon closes the activity.
     */
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy nulls the bound view fields.
        unbinder.unbind();
    }

    private static void onDeviceCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    private static void onFamilyCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
