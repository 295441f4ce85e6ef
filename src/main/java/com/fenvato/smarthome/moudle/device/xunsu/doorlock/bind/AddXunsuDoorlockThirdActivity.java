package com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.SimpleTextWatcher;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;

public class AddXunsuDoorlockThirdActivity extends BaseActivity {
    /**
     * Comes from the ADD_DATA extra. Its secCode, when present, is what the six boxes must match.
     */
    DoorLockVo doorLockVo;
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_confirm_one)
    EditText tvConfirmOne;
    @BindView(R.id.tv_confirm_two)
    EditText tvConfirmTwo;
    @BindView(R.id.tv_confirm_three)
    EditText tvConfirmThree;
    @BindView(R.id.tv_confirm_four)
    EditText tvConfirmFour;
    @BindView(R.id.tv_confirm_five)
    EditText tvConfirmFive;
    @BindView(R.id.tv_confirm_six)
    EditText tvConfirmSix;
    @BindView(R.id.bt_next)
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doorlock_third);
        // Binding uses the window's decor view, so it has to follow setContentView.
        ButterKnife.bind(this);//绑定事件
        doorLockVo = (DoorLockVo) getIntent().getSerializableExtra("ADD_DATA");

        // Clearing a box on focus lets the user overwrite its digit. The empty text this produces
        // only rechecks the code in the watchers, so focus does not jump.
        View.OnFocusChangeListener textViewOnKeyListener=(v,hasFoucs)-> {
            if (hasFoucs&&v instanceof EditText){
                ((EditText) v).setText("");
            }
        };

        title.setIvLeftClickListener(v -> finish());
        tvConfirmOne.setOnFocusChangeListener(textViewOnKeyListener);
        tvConfirmTwo.setOnFocusChangeListener(textViewOnKeyListener);
        tvConfirmThree.setOnFocusChangeListener(textViewOnKeyListener);
        tvConfirmFour.setOnFocusChangeListener(textViewOnKeyListener);
        tvConfirmFive.setOnFocusChangeListener(textViewOnKeyListener);
        tvConfirmSix.setOnFocusChangeListener(textViewOnKeyListener);

        // Boxes one to five each move focus and the keyboard to the next box once they hold text,
        // then recheck the code.
        tvConfirmOne.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(editable.length()==0) { checkData(); return; }
                tvConfirmTwo.requestFocus();
                StatusBarUtils.showKeyboard(AddXunsuDoorlockThirdActivity.this, tvConfirmTwo);
                checkData();
            }
        });
        tvConfirmTwo.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(editable.length()==0) { checkData(); return; }
                tvConfirmThree.requestFocus();
                StatusBarUtils.showKeyboard(AddXunsuDoorlockThirdActivity.this, tvConfirmThree);
                checkData();
            }
        });
        tvConfirmThree.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(editable.length()==0) { checkData(); return; }
                tvConfirmFour.requestFocus();
                StatusBarUtils.showKeyboard(AddXunsuDoorlockThirdActivity.this, tvConfirmFour);
                checkData();
            }
        });
        tvConfirmFour.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(editable.length()==0) { checkData(); return; }
                tvConfirmFive.requestFocus();
                StatusBarUtils.showKeyboard(AddXunsuDoorlockThirdActivity.this, tvConfirmFive);
                checkData();
            }
        });
        tvConfirmFive.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(editable.length()==0) { checkData(); return; }
                tvConfirmSix.requestFocus();
                StatusBarUtils.showKeyboard(AddXunsuDoorlockThirdActivity.this, tvConfirmSix);
                checkData();
            }
        });
        tvConfirmSix.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if(editable.length()==0) { checkData(); return; }
                // The last box has no next box, so it validates and hides the keyboard instead.
                checkData();
                StatusBarUtils.hideKeyboard(AddXunsuDoorlockThirdActivity.this, tvConfirmSix);
            }
        });
    }

    /**
     * Enables Next only when the six boxes together hold exactly 6 characters. Example:
     * "1","2","3","4","5","6" gives "123456", length 6.
     */
    private void checkData() {
        String content = tvConfirmOne.getText().toString()
                + tvConfirmTwo.getText().toString()
                + tvConfirmThree.getText().toString()
                + tvConfirmFour.getText().toString()
                + tvConfirmFive.getText().toString()
                + tvConfirmSix.getText().toString();
        if(content.length()==6){
            btNext.setEnabled(true);
        }else{
            btNext.setEnabled(false);
        }
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        String authCode =
                tvConfirmOne.getText().toString()
                        + tvConfirmTwo.getText().toString()
                        + tvConfirmThree.getText().toString()
                        + tvConfirmFour.getText().toString()
                        + tvConfirmFive.getText().toString()
                        + tvConfirmSix.getText().toString();

        // An empty or missing secCode skips the comparison. Otherwise the entered code must equal
        // it exactly.
        if (TextUtils.isEmpty(doorLockVo.secCode) || authCode.equals(doorLockVo.secCode)) {
            Intent intent = new Intent(this, BindLoadingActivity.class);
            // BindLoadingActivity receives the presenter class through this extra.
            intent.putExtra("PresenterClass", AddXunsuDoorLockLoadingPresenter.class);
            intent.putExtra("ADD_DATA", doorLockVo);
            startActivityForResult(intent, 100);
        } else {
            showToast("\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u91cd\u65b0\u8f93\u5165");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success propagates and closes this screen. Otherwise the user stays here and can
        // retry.
        if (resultCode==RESULT_OK){
            setResult(resultCode);
            finish();
        }
    }
}
