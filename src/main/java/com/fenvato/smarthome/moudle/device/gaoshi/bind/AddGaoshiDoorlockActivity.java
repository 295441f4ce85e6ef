/*
 * First screen of the door lock add flow. The Next button is enabled only while the checkbox is
 * checked. On click, the screen asks the server for a security code for a door lock on this
 * platform in the current family. It then passes the code, inside a DoorLockVo, to
 * AddGaoshiDoorlock2Activity. A RESULT_OK coming back is passed upward and closes this screen; any
 * other result leaves it open for another try.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.bind;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.xunsu.doorlock.bean.DoorLockVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

public class AddGaoshiDoorlockActivity extends BaseActivity {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.cb_next)
    CheckBox cbNext;
    @BindView(R.id.bt_next)
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gaoshi_doorlock);
        ButterKnife.bind(this);
        title.setIvLeftClickListener(v -> finish());
        // The button state follows the checkbox on every change.
        cbNext.setOnCheckedChangeListener((buttonView, isChecked) -> btNext.setEnabled(isChecked));
    }

    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // A new value object is built for each click; secCode is filled in only from the server
        // reply.
        DoorLockVo doorLockVo = new DoorLockVo();
        doorLockVo.devicePlatform = IotPlatformTypeEnums.GAOSHI;
        doorLockVo.deviceType = DeviceTypeEnums.DOOR_LOCK;
        doorLockVo.familyCode = SessionManager.getCurrentFamilyCode();
        // The loading indicator is closed on both the success path and the error path.
        showLoading();
        SzsDeviceService.secCode(doorLockVo, new HttpCallback<DataPageResult<DoorLockVo>>() {
            @Override
            public void onResponse(DataPageResult<DoorLockVo> result) {
                closeLoading();
                Intent intent = new Intent(AddGaoshiDoorlockActivity.this, AddGaoshiDoorlock2Activity.class);
                // The reply's data is expected to be non-null and to hold the code that the next
                // screen splits into six characters.
                doorLockVo.secCode = result.data.secCode;
                intent.putExtra("data", doorLockVo);
                startActivityForResult(intent, 100);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                closeLoading();
                // On error the flow stays here, and the user can tap Next again.
                showToast("网络异常，获取校验码失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, which keeps this screen open after a failed or cancelled
        // bind.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }
}
