/*
 * First step of adding the door lock. The screen receives a DoorLockVo under ADD_DATA. When next
 * is pressed, it asks SzsDeviceService for a security code, stores the code in that object, and
 * opens AddXunsuDoorlockThirdActivity for result with it. When a later screen returns RESULT_OK,
 * this one passes RESULT_OK back and closes, so a completed bind unwinds the chain of screens.
 */
package com.fenvato.smarthome.moudle.device.xunsu.doorlock.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.moudle.device.normal.constant.DeviceConstant;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

public class AddXunsuDoorlockOneActivity extends BaseActivity{
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.iv_add_two)
    ImageView ivAddTwo;
    @BindView(R.id.tv_add_two_detail)
    TextView tvAddTwoDetail;
    @BindView(R.id.bt_next)
    Button btNext;


    DoorLockVo doorLockVo;
    private boolean changeNotice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_doorlock);
        doorLockVo = (DoorLockVo) getIntent().getSerializableExtra("ADD_DATA");
        changeNotice = getIntent().getBooleanExtra("CHANGENOTICE", false);

        // Binding must follow setContentView so the annotated views exist in the decor view.
        ButterKnife.bind(this);
        // The title's left icon closes the screen without setting a result.
        title.setIvLeftClickListener(v -> {
            finish();
        });


    }


    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // The loading indicator is closed in both callbacks.
        showLoading();
        SzsDeviceService.secCode(doorLockVo, new HttpCallback<DataPageResult<DoorLockVo>>() {
            @Override
            public void onResponse(DataPageResult<DoorLockVo> response) {
                closeLoading();
                // Only secCode is taken from the response; the rest of doorLockVo is kept and
                // passed on unchanged.
                doorLockVo.secCode = response.data.secCode;
                Intent intent = new Intent(AddXunsuDoorlockOneActivity.this, AddXunsuDoorlockThirdActivity.class);
                intent.putExtra("ADD_DATA", doorLockVo);

                    // onActivityResult reacts to RESULT_OK whatever the request code.
                    startActivityForResult(intent, DeviceConstant.REQUEST_CODE_BIND);


            }

            @Override
            public void onError(AppException error) {
                LogUtils.error(TAG, error.getMessage());
                closeLoading();

                // Business errors show the cloud's message, and others show the general error
                // message, both as long toasts.
                if (error.isBussinessError()) {
                    ResUtils.showToast(error.getCloudErrorMessage(),Toast.LENGTH_LONG);
                } else {
                    ResUtils.showToast(error.getErrorMessage(),Toast.LENGTH_LONG);
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK keeps this screen open so the user can press next again.
        if (resultCode == Activity.RESULT_OK) {
            //成功就体现走
            setResult(RESULT_OK);
            finish();
        }
    }
}
