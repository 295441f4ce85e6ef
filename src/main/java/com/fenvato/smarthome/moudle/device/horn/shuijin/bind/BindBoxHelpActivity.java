/*
 * Shows the binding instructions and starts BindBoxActivity for a result on next. When that screen
 * returns RESULT_OK, this one passes the same result to its own caller and finishes, so a
 * completed bind closes both screens.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class BindBoxHelpActivity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.bt_next)
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_box_help);
        ButterKnife.bind(this);
        title.setIvLeftClickListener(v -> finish());
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        startActivityForResult(new Intent(BindBoxHelpActivity.this, BindBoxActivity.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any started activity that returns RESULT_OK ends
        // this screen.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
