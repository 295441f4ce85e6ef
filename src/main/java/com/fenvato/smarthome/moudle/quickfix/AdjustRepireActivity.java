/*
 * Lets the user rate a finished repair order and submit a written evaluation for it. The order id
 * arrives as an intent extra, the star bar updates a numeric score and a label, and the submit
 * button sends text, score and order id to the maintenance service. On success it posts a
 * MessageEvent carrying the order id and closes; on failure it shows the server's message and
 * stays open so the user can retry.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.RatingBarView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.MessageEvent;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.quictfix.CommonEvaluate;
import com.fenvato.smarthome.manager.MaintenanceManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

public class AdjustRepireActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.custom_ratingbar)
    RatingBarView customRatingbar;
    @BindView(R.id.tv_adjust_type)
    TextView tvAdjustType;
    @BindView(R.id.cet_adjust)
    ClearEditText cetAdjust;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Starts at 10, so submitting without touching the stars sends the top score.
     */
    private int score = 10;
    private String orderId;
    /**
     * Must match the key OrderAdapter uses when it starts this screen, or orderId stays null.
     */
    private String orderExtraKey = "orderNum";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_repire);
        // Pans the window instead of resizing it, keeping the evaluation field visible above the
        // keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ButterKnife.bind(this);
        readOrderIntent();
        initListeners();
    }

    private void initListeners() {
        title.setIvLeftClickListener(view -> onBackClick(view));
        // The activity itself handles the submit click, dispatched by view id in onClick.
        btnSubmit.setOnClickListener(this);
        customRatingbar.setOnRatingListener((o, i) -> onRatingChanged(o, i));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRatingChanged(Object o, int i) {
        // 1-5 stars map to a score of 2-10
        score = i * 2;
        // Example: tapping the third star sets score to 6 and shows the three_star label.
        switch (i){
            case 1:
                tvAdjustType.setText(R.string.one_star);
                break;
            case 2:
                tvAdjustType.setText(R.string.two_star);
                break;
            case 3:
                tvAdjustType.setText(R.string.three_star);
                break;
            case 4:
                tvAdjustType.setText(R.string.four_star);
                break;
            case 5:
                tvAdjustType.setText(R.string.five_star);
                break;
            default:
                tvAdjustType.setText(R.string.five_star);
                break;

        }
    }

    private void readOrderIntent() {
        orderId = getIntent().getStringExtra(orderExtraKey);
        Log.e("nail", "received order =" + orderId);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Empty text stops the submission with a toast; the score alone is not enough.
                if (TextUtils.isEmpty(cetAdjust.getInputText().toString())) {
                    showToast("评价不能为空！");
                    return;
                }

                // The score is sent as a string, for example 6 becomes "6".
                String score = AdjustRepireActivity.this.score + "";
                CommonEvaluate evaluation = new CommonEvaluate();
                evaluation.setEvaluateInfo(cetAdjust.getInputText().toString());
                evaluation.setOrderId(orderId);
                evaluation.setWxQuality(score);
                MaintenanceManager.getInstance().saveEvaluate(evaluation, new HttpCallback<DataResult<Void>>() {
                    @Override
                    public void onResponse(DataResult<Void> dataResult) {
                        showToast("评价成功！");
                        // The event carries the order id so other screens can refresh that order
                        // before this one finishes.
                        MessageEvent.post(new MessageEvent(orderId));
                        finish();
                    }

                    @Override
                    public void onError(AppException exception) {
                        // The screen stays open with the input intact, so the user can press
                        // submit again.
                        showToast(exception.getErrorMessage());
                    }
                });
                break;
            default:
                break;
        }
    }
}
