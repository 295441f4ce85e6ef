/*
 * Generic screen that shows a title and body text passed in through the launching Intent's
 * COMMON_TITLE and COMMON_CONTENT string extras. A back arrow in the title bar closes it.
 */
package com.fenvato.smarthome.moudle.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

/**
 * 显示标题和正文的通用页面
 */
public class CommonTextActivity extends BaseActivity{
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.tv_conmmon_content)
    TextView tvConmmonContent;

    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_text);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // A missing or empty extra leaves the layout's own title or text in place, since each
        // setter runs only for a non-empty value.
        title = getIntent().getStringExtra("COMMON_TITLE");
        content = getIntent().getStringExtra("COMMON_CONTENT");
        if (!TextUtils.isEmpty(title)){
            ctbTitle.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)){
            tvConmmonContent.setText(content);
        }
        ctbTitle.setIvLeftClickListener(this::onBackClicked);
    }
    private void onBackClicked(View view) {
        finish();
    }
}
