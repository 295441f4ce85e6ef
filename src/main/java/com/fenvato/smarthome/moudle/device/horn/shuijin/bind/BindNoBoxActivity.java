/*
 * Prompt page in the water-sensor add flow. Next opens BindBoxHelpActivity for a result. A success
 * returned from there is passed back up to this page's own caller, and this page closes.
 */
package com.fenvato.smarthome.moudle.device.horn.shuijin.bind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

/**
 * 家庭中还没有报警盒时的提示页：水浸传感器要挂在报警盒下，先添加报警盒
 */
public class BindNoBoxActivity extends BaseActivity {

    CustomTitleBar title;
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_no_box);
        title = findViewById(R.id.title);
        btNext = findViewById(R.id.bt_next);
        title.setIvLeftClickListener(v -> finish());
        // Request code 100 is not checked on return, since this page launches only one activity
        // for a result.
        btNext.setOnClickListener(v -> startActivityForResult(new Intent(this, BindBoxHelpActivity.class), 100));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result leaves this page open, so the user can retry or go back.
        if (resultCode == RESULT_OK) {
            // Only the result code is passed up; the Intent data returned by the child is not
            // forwarded.
            setResult(resultCode);
            finish();
        }
    }
}
