/*
 * Collects a repair report for one device of the current family and submits it as an order.
 * onCreate stops at once when no family is current. Otherwise initDeviceInfo fills the contact,
 * owner phone and address from the session, and the device is picked either from a DEVICE_ID extra
 * or from a DeviceEvent posted on EventBus. Picking a device starts a fault-dictionary query that
 * fills the suggestion grid, and tapping a suggestion records faultName and faultCode. The report
 * button asks for confirmation, runs validateInput, builds a RepireMessage from the fields and the
 * session, and finishes the screen once the submit call responds. An address chosen on another
 * screen comes back through onActivityResult and is kept per user in AppSp.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.KeyboardHeightHelper;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.ClearEditText;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.GridViewForScrollView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.DeviceEvent;
import com.fenvato.smarthome.event.MessageEvent;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.quictfix.DeviceAdvice;
import com.fenvato.smarthome.entity.quictfix.RepireMessage;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.MaintenanceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportRepireActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_family_tel)
    TextView tvFamilyTel;
    @BindView(R.id.tv_ownner_tel)
    TextView tvOwnnerTel;
    @BindView(R.id.rl_family_msg)
    RelativeLayout rlFamilyMsg;
    @BindView(R.id.tv_home_address)
    TextView tvHomeAddress;
    @BindView(R.id.tv_ownner_address)
    TextView tvOwnnerAddress;
    @BindView(R.id.rl_message_push)
    RelativeLayout rlMessagePush;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.login_account)
    TextView loginAccount;
    @BindView(R.id.iv_code_time)
    ImageView ivCodeTime;
    @BindView(R.id.rl_device_name)
    RelativeLayout rlDeviceName;
    @BindView(R.id.tv_connecter)
    TextView tvConnecter;
    @BindView(R.id.tv_connecter_detail)
    ClearEditText tvConnecterDetail;
    @BindView(R.id.rl_detail_question)
    RelativeLayout rlDetailQuestion;
    @BindView(R.id.tv_connecter_tel)
    TextView tvConnecterTel;
    @BindView(R.id.tv_connecter_tel_detail)
    ClearEditText tvConnecterTelDetail;
    @BindView(R.id.rl_connecter_phone)
    RelativeLayout rlConnecterPhone;
    @BindView(R.id.cet_question_detail)
    ClearEditText cetQuestionDetail;
    @BindView(R.id.btn_report)
    Button btnReport;
    @BindView(R.id.gv_sujust)
    GridViewForScrollView gvSujust;
    private DeviceAdviceAdapter adviceAdapter;//提示适配器
    /**
     * Backing list shared by the adapter and the grid click handler. It is cleared and refilled in
     * place on each successful fault-dictionary response, so both always read the same objects.
     */
    private List<DeviceAdvice> deviceAdvices = new ArrayList<>();//故障提示数据
    /**
     * Set only by OnSelectDeviceEvent and read when the report is built, for its platform, type
     * and id.
     */
    private ECommDevice selectedDevice;//选中的设备
    private String deviceType;//设备类型
    /**
     * Set from the tapped suggestion and reset to null when the user goes to pick another device.
     * validateInput rejects the report while it is empty.
     */
    private String faultName;//故障问题名称
    private String faultCode;//故障问题代码
    /**
     * Holds the address as returned by the address screen, with its "---" separators kept. The
     * separators are stripped only for display, and this raw value is what gets submitted when the
     * family has no address.
     */
    String reportAddress;//报修地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_repire);
        ButterKnife.bind(this);
        KeyboardHeightHelper.attach(this);
        // Registration happens before the family check, so finishing from that branch still passes
        // through onDestroy, which unregisters.
        EventBus.getDefault().register(this);
        // currentFamily is dereferenced throughout, for its admin id, address and id, so the
        // screen cannot run without it.
        if (SessionManager.currentFamily == null) {
            showToast("请先创建或加入家庭!");
            finish();
            return;
        }
        // When a DEVICE_ID extra is present, initDeviceInfo already selects the device here. The
        // grid adapter is created later, when the fault query answers.
        initDeviceInfo();
        initListeners();
    }

    private void initAdapter() {
        // Builds a new adapter over deviceAdvices each time a fault list arrives, replacing any
        // earlier adapter on the grid.
        adviceAdapter = new DeviceAdviceAdapter(this, deviceAdvices);
        gvSujust.setAdapter(adviceAdapter);
    }

    private void initListeners() {
        title.setIvLeftClickListener(this::onBackClick);
        btnReport.setOnClickListener(this);
        rlDeviceName.setOnClickListener(this);
        gvSujust.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores taps while no suggestions are loaded.
                if (deviceAdvices == null || deviceAdvices.size() <= 0) {
                    return;
                }
                // Choosing a fault type enables the report button.
                btnReport.setEnabled(true);
                // Keeps a single selection: every item is unselected before the tapped one is
                // marked. For example, tapping position 2 after position 0 leaves only item 2
                // selected.
                clearSelection();

                deviceAdvices.get(position).setSelected(true);
                faultName = deviceAdvices.get(position).getName();
                faultCode = deviceAdvices.get(position).getCode();
                // Redraws the grid so the new selection state is shown.
                adviceAdapter.notifyDataSetChanged();
                //参看布局 focusableInTouchMode true后才能获得焦点，只要requestFocus()就能获得焦点了
                cetQuestionDetail.setFocusable(true);
                cetQuestionDetail.setFocusableInTouchMode(true);
                cetQuestionDetail.requestFocus();
                cetQuestionDetail.findFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Requests the soft keyboard on the detail field so the user can describe the
                // fault right after choosing its type.
                imm.showSoftInput(cetQuestionDetail, InputMethodManager.SHOW_FORCED);//显示键盘
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }


    //清除选中
    private void clearSelection() {
        for (int i = 0; i < deviceAdvices.size(); i++) {
            deviceAdvices.get(i).setSelected(false);
        }
    }

    //初始化设备信息
    private void initDeviceInfo() {
        // The contact phone and the owner phone are filled only when the current user has a mobile
        // number.
        if (!TextUtils.isEmpty(SessionManager.getCurrentUser().mobilePhone)) {
            tvConnecterTelDetail.setText(SessionManager.getCurrentUser().mobilePhone);
            // The owner phone is looked up in the session by the family's admin user id. If
            // nothing is found there, loadOwnerTel queries the members and repeats the same
            // lookup.
            String mobile = SessionManager.getMobileByUserId(SessionManager.currentFamily.adminUserId + "");
            if (!TextUtils.isEmpty(mobile)) {
                tvOwnnerTel.setText(mobile);
            }
            else {
                loadOwnerTel();//refresh tel
            }
        }
        // A family address takes priority. Without one, the user must pick a report address, so
        // the field gets a hint, an arrow icon and a click handler that opens the address screen.
        if (!TextUtils.isEmpty(SessionManager.currentFamily.address)) {
            tvOwnnerAddress.setText(SessionManager.currentFamily.address);
        }
        else {
            tvFamilyTel.setText(R.string.un_user_cellphone);
            // Restores the last address this user chose. onActivityResult stores it under
            // "<userId>_report_address".
            reportAddress = AppSp.getString(SessionManager.getCurrentUserId() + "_report_address", "");
            if (!TextUtils.isEmpty(reportAddress)) {
                tvOwnnerAddress.setText(reportAddress.replaceAll("---", ""));
            }
            tvOwnnerAddress.setHint(R.string.family_set_report_address);
            tvOwnnerAddress.setCompoundDrawablesWithIntrinsicBounds(null
                    , null, ResUtils.getDrawable2(R.mipmap.ic_jt_right_gray), null);

            tvOwnnerAddress.setOnClickListener(this::onAddressClick);
        }
        if (!TextUtils.isEmpty(SessionManager.getCurrentUser().nickName)) {
            tvConnecterDetail.setText(SessionManager.getCurrentUser().nickName);
        }
        // A DEVICE_ID extra fixes the device. It is selected directly through the same handler the
        // event bus uses, and the arrow icon is hidden because onClick then ignores taps on the
        // device row.
        if (getIntent().hasExtra("DEVICE_ID")) {
            String deviceID = getIntent().getStringExtra("DEVICE_ID");
            ECommDevice device = DeviceManager.getInstance().findDevice(deviceID);
            OnSelectDeviceEvent(new DeviceEvent(device.deviceType.ordinal(), device));
            findViewById(R.id.iv_code_time).setVisibility(View.INVISIBLE);
        }

    }

    //设置加入地址
    private void onAddressClick(View v) {
        // Passes the current address so the address screen can start from it. The result comes
        // back through onActivityResult.
        Intent intent = new Intent(this, SetReportRepireAddressActivity.class);
        if (!TextUtils.isEmpty(reportAddress)) {
            intent.putExtra("address", reportAddress);
        }
        startActivityForResult(intent, 100);
    }

    /**
     * 加载拥有者手机号
     */
    private void loadOwnerTel() {
        // The loading indicator is closed in both callbacks.
        showLoading();
        FamilyManager.getInstance().queryFamilyMembers(SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<List<EUser>>>() {
            @Override
            public void onResponse(DataResult<List<EUser>> listDataResult) {
                handleOwnerResult(listDataResult);
            }

            public void handleOwnerResult(DataResult<List<EUser>> dataResult) {
                closeLoading();
                // After the member query answers, the owner phone is read again from
                // SessionManager, the same lookup initDeviceInfo tried, rather than from the
                // returned list.
                String mobile = SessionManager.getMobileByUserId(SessionManager.currentFamily.adminUserId + "");
                if (!TextUtils.isEmpty(mobile)) {
                    tvOwnnerTel.setText(mobile);
                }
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                closeLoading();
                // Business errors show the server's message; other failures show the general error
                // text.
                if (e.isBussinessError()) {
                    showToast(e.getCloudErrorMessage());
                }
                else {
                    showToast(e.getErrorMessage());
                }
            }
        });
    }

    //监听需要维修的设备
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSelectDeviceEvent(DeviceEvent event) {
        // Called in two ways: on the main thread by EventBus when a device is chosen on another
        // screen, and directly from initDeviceInfo. Each call replaces the selected device and
        // starts a new fault query keyed by the enum name of the device type. The device label
        // keeps its old text if the new name is empty.
        selectedDevice = event.getDevice();
        deviceType = selectedDevice.deviceType.name();
        if (!TextUtils.isEmpty(event.getDevice().deviceName)) {
            tvDeviceName.setText(event.getDevice().deviceName);
        }
        //请求设备维修提示
        MaintenanceManager.getInstance().queryFaultDictionary(deviceType, new HttpCallback<DataResult<List<DeviceAdvice>>>() {
            @Override
            public void onResponse(DataResult<List<DeviceAdvice>> listDataResult) {
                handleAdvices(listDataResult);
            }

            public void handleAdvices(DataResult<List<DeviceAdvice>> dataResult) {
                // Only a successful result replaces the suggestions. On failure the previous list
                // and adapter stay as they were.
                if (dataResult.isSuccess()) {
                    deviceAdvices.clear();
                    deviceAdvices.addAll(dataResult.data);
                    gvSujust.setVisibility(View.VISIBLE);
                    Log.e("nail", "deviceData size =" + deviceAdvices.size());
                    initAdapter();
                }
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                showToast(e.getErrorMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private boolean validateInput() {
        // Checks the fields in display order and stops at the first empty one, showing a single
        // toast for it.
        if (TextUtils.isEmpty(tvDeviceName.getText().toString())) {
            showToast("请选择要报修的设备");
            return false;
        }
        if (TextUtils.isEmpty(tvOwnnerAddress.getText())) {
            showToast("请设置报修地址");
            return false;
        }
        if (TextUtils.isEmpty(faultName)) {
            showToast("请选择问题类型");
            return false;
        }
        if (TextUtils.isEmpty(cetQuestionDetail.getText().toString())) {
            showToast("请填写具体设备问题");
            return false;
        }
        if (TextUtils.isEmpty(tvConnecterDetail.getText().toString())) {
            showToast("请填写联系人");
            return false;
        }
        if (TextUtils.isEmpty(tvConnecterTelDetail.getText().toString())) {
            showToast("请填写联系人电话");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that ClickUtils treats as too quick a repeat.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_device_name:
                // With a fixed DEVICE_ID, the device cannot be changed.
                if (getIntent().hasExtra("DEVICE_ID")) {
                    return;
                }
                // Clearing faultName makes the user choose a fault type again for the next device,
                // because validateInput rejects an empty one.
                faultName = null;
                startActivity(new Intent(this, AddNeedfixDeviceActivity.class));
                break;
            case R.id.btn_report:
                DialogUtils.showDialog(this, R.string.confirm_select, R.string.confirm
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Validation runs only after the user confirms the dialog, so a
                                // missing field shows its toast after the dialog has been
                                // dismissed.
                                if (validateInput()) {
                                    RepireMessage repireMessage = new RepireMessage();
                                    // The family address is used first; otherwise the chosen
                                    // report address is used with its separators kept.
                                    if (!TextUtils.isEmpty(SessionManager.currentFamily.address)) {
                                        repireMessage.setAddress(SessionManager.currentFamily.address);
                                    }
                                    else {
                                        repireMessage.setAddress(reportAddress);
                                    }
                                    // Brand and product name are set only for the platform and
                                    // device-type pairs listed below. For example, a DOOR_LOCK on
                                    // GAOSHI gets product "KKQ6", while any pair not listed leaves
                                    // both fields unset.
                                    switch (selectedDevice.devicePlatform) {
                                            case HIT://品牌 型号 智能门锁 NB-P01
                                                if (selectedDevice.deviceType == DeviceTypeEnums.DOOR_LOCK) {
                                                    repireMessage.setBrandName(getString(R.string.xunsu));
                                                    repireMessage.setProductName("NB-P01");
                                                }
                                                break;
                                            case GAOSHI://品牌 型号 智能门锁 kkq6
                                                if (selectedDevice.deviceType == DeviceTypeEnums.DOOR_LOCK) {
                                                    repireMessage.setBrandName(getString(R.string.gaoshi));
                                                    repireMessage.setProductName("KKQ6");
                                                }
                                                break;
                                            case ANDLINK://品牌 型号 号角 T1-3ZB、水浸LH-69ZB
                                                if (selectedDevice.deviceType == DeviceTypeEnums.HORN_BOX) {
                                                    repireMessage.setBrandName(getString(R.string.haoen));
                                                    repireMessage.setProductName("T1-3ZB");
                                                }
                                                else if (selectedDevice.deviceType == DeviceTypeEnums.WATER_LOGGING_SENSOR) {
                                                    repireMessage.setBrandName(getString(R.string.haoen));
                                                    repireMessage.setProductName("LH-69ZB");
                                                }
                                                break;
                                            case HECHANG://品牌 型号 和昶 T1 视频门铃
                                                if (selectedDevice.deviceType == DeviceTypeEnums.DOORBELL) {
                                                    repireMessage.setBrandName(getString(R.string.hechang));
                                                    repireMessage.setProductName("T1");
                                                }
                                                break;
                                            case GALAXY_WIND://品牌 型号 视频门铃T1、智能门锁 NB-P01
                                                if (selectedDevice.deviceType == DeviceTypeEnums.DOORBELL) {
                                                    repireMessage.setBrandName(getString(R.string.galaxy_wind));
                                                    repireMessage.setProductName("T1");
                                                }
                                                else if (selectedDevice.deviceType == DeviceTypeEnums.DOOR_LOCK) {
                                                    repireMessage.setBrandName(getString(R.string.xunsu));
                                                    repireMessage.setProductName("NB-P01");
                                                }
                                                break;
                                    }
                                    // Editable fields are read through getInputText. The device
                                    // name is read from the label that OnSelectDeviceEvent set.
                                    repireMessage.setContact(tvConnecterDetail.getInputText().toString());//联系人
                                    repireMessage.setFamilyId(SessionManager.currentFamily.id + "");//家庭ID
                                    repireMessage.setDeviceName(tvDeviceName.getText().toString());//设备名称
                                    repireMessage.setDeviceType(deviceType);//设备类型
                                    repireMessage.setFaultDigest(faultName);//故障名称
                                    repireMessage.setFaultDesc(cetQuestionDetail.getInputText().toString());//问题描述
                                    repireMessage.setPhone(tvConnecterTelDetail.getInputText().toString());//联系电话
                                    repireMessage.setDevicePlatform(selectedDevice.devicePlatform.name());//设备平台
                                    repireMessage.setDeviceId(selectedDevice.deviceId);//设备ID
                                    repireMessage.setFaultCode(faultCode);//故障代码
                                    showLoading();
                                    // The loading indicator shown just before this call is closed
                                    // in both callbacks.
                                    MaintenanceManager.getInstance().submitOrder(repireMessage, new HttpCallback<DataResult<Void>>() {
                                        @Override
                                        public void onResponse(DataResult<Void> voidDataResult) {
                                            handleSubmitResult(voidDataResult);
                                        }

                                        // Posts a MessageEvent for other subscribers, then closes
                                        // the screen.
                                        public void handleSubmitResult(DataResult<Void> dataResult) {
                                            closeLoading();
                                            showToast("订单提交成功，请耐心等候反馈");
                                            MessageEvent.post(new MessageEvent());
                                            finish();
                                        }

                                        @Override
                                        public void onError(AppException e) {
                                            closeLoading();
                                            showToast(e.getErrorMessage());
                                        }
                                    });
                                }
                            }
                        });

                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as the address result. The stored value keeps its separators
        // and only the displayed text drops them; for example, "A---B" is shown as "AB".
        if (resultCode == RESULT_OK) {
            reportAddress = data.getStringExtra("address");
            tvOwnnerAddress.setText(reportAddress.replaceAll("---", ""));
            AppSp.putString(SessionManager.getCurrentUserId() + "_report_address", reportAddress);
        }
    }
}
