/*
 * Shows the gateway-adding instructions and wires two clicks. The title bar's left icon closes the
 * screen. The next button opens PatchGatewayActivity and then closes this screen, so going back
 * skips it. ButterKnife.bind fills the view fields before initListener uses them, so that order in
 * onCreate must stay.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddGatewayActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.iv_add_two)
    ImageView ivAddTwo;
    @BindView(R.id.tv_add_one_detail)
    TextView tvAddOneDetail;
    @BindView(R.id.tv_add_two_detail)
    TextView tvAddTwoDetail;
    @BindView(R.id.bt_next)
    Button btNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway);
        ButterKnife.bind(this);
        initData();
        initListener();

    }

    private void initListener() {
        title.setIvLeftClickListener(this);
        btNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the iv_left and bt_next ids act; a click from any other view falls through and does
        // nothing.
        switch (id) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.bt_next:
                startActivity(new Intent(this, PatchGatewayActivity.class));
                // Finishing after the start removes this step from the back stack.
                finish();
                break;
        }
    }

    private void initData() {
    }

}
