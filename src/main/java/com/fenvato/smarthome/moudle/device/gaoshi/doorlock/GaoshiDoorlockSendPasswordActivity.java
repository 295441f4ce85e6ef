/*
 * Lets the user create a temporary door lock password and share it by SMS. Two selection dialogs
 * set the validity period and the purpose: the period sets passwordTypeEnums and the purpose sets
 * the label. The create button builds a SetLockPasswordVo, sends it through DoorLockService and
 * starts a 30-second countdown that keeps the button disabled. On success the returned password
 * and the sent request are stored in resultVo and eDoorLockPassword and shown as formatted HTML,
 * and the send button then composes an SMS from those two fields. The tip text and the unlock
 * instructions depend on the device's IoT platform.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.KeyboardHeightHelper;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.common.views.dialog.StringSelectDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.LockPasswordOpenTypeEnums;
import com.fenvato.smarthome.entity.device.doorlock.LockPasswordTypeEnums;
import com.fenvato.smarthome.entity.device.doorlock.PasswordRoleEnums;
import com.fenvato.smarthome.entity.device.doorlock.PasswordSourceEnums;
import com.fenvato.smarthome.entity.device.doorlock.SetLockPasswordResultVo;
import com.fenvato.smarthome.entity.device.doorlock.SetLockPasswordVo;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.DoorLockService;

/**
 * 创建密码
 */
public class GaoshiDoorlockSendPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The views below are filled in when ButterKnife.bind runs in onCreate and stay null until
     * then.
     */
    @BindView(R.id.ctb_title)
    CustomTitleBar ctbTitle;
    @BindView(R.id.tv_code_useage)
    TextView tvCodeUseage;
    @BindView(R.id.tv_code_time)
    TextView tvCodeTime;
    @BindView(R.id.tv_code_time_tips)
    TextView tv_code_time_tips;
    @BindView(R.id.tv_pwd_used)
    TextView tv_pwd_used;
    @BindView(R.id.btn_creat_code)
    Button btnCreatCode;
    @BindView(R.id.btn_send_message)
    Button btnSendMessage;

    /**
     * Validity choices for pwdTimeSelect; the list position picks the LockPasswordTypeEnums value,
     * so reordering entries changes which type is sent.
     */
    private String[] date = new String[]{"一次性", "一星期", "一个月"};
    /**
     * Purpose choices for pwdUsedSelect; the last entry opens a dialog for a custom name instead
     * of being used as the name itself.
     */
    private String[] date2 = new String[]{"亲友", "钟点工", "维修工", "自定义"};


    private StringSelectDialog pwdTimeSelect;
    private StringSelectDialog pwdUsedSelect;
    String deviceId;
    ECommDevice device;

    /**
     * Defaults to ONCE_TIME, matching the first entry shown in tvCodeTime, until the time dialog
     * picks another period.
     */
    private LockPasswordTypeEnums passwordTypeEnums = LockPasswordTypeEnums.ONCE_TIME;

    /**
     * Set only when a create request succeeds, together with resultVo; the SMS text reads its
     * times, type and platform.
     */
    SetLockPasswordVo eDoorLockPassword;

    //发送的类型
    String sendTypeValue;

    /**
     * Server reply of the last successful create; it stays null until then, and while it is null
     * the send button does nothing.
     */
    SetLockPasswordResultVo resultVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, and bind must run before initData, because initData
        // writes to the bound text views. initListener comes last because it shows the dialogs
        // that initData creates.
        setContentView(R.layout.activity_send_password);
        KeyboardHeightHelper.attach(this);
        ButterKnife.bind(this);
        initData();
        initListener();
    }


    private void initListener() {
        ctbTitle.setIvLeftClickListener(v -> finish());
        btnCreatCode.setOnClickListener(this);
        btnSendMessage.setOnClickListener(this);
        tvCodeTime.setOnClickListener(this);
        tv_pwd_used.setOnClickListener(this);
    }

    private void initData() {
        tvCodeTime.setText(date[0]);
        passwordTypeEnums = LockPasswordTypeEnums.ONCE_TIME;
        tv_pwd_used.setText(date2[0]);
        // The device is looked up by the id passed in the intent, and its platform is read both
        // here and when the request is built.
        deviceId = getIntent().getStringExtra("DEVICE_ID");
        device = DeviceManager.getInstance().findDevice(deviceId);
        // Position 0 sets a single-use tip that depends on the platform and resets the type to
        // ONCE_TIME. Any other position shows the scheduled-password tip, and positions 1 and 2
        // select SCHEDULE_WEEK and SCHEDULE_MONTH.
        pwdTimeSelect = new StringSelectDialog(this, (position, string) -> {
            if (position == 0) {
                if (device.devicePlatform == IotPlatformTypeEnums.GAOSHI) {
                    tv_code_time_tips.setText("6个小时内有效，只能使用一次");
                } else {
                    tv_code_time_tips.setText("10分钟内有效，只能使用一次");
                }
                passwordTypeEnums = LockPasswordTypeEnums.ONCE_TIME;
            } else {
                tv_code_time_tips.setText("密码生效后6小时必须使用一次，否则将失效");
            }
            if (position == 1) {
                passwordTypeEnums = LockPasswordTypeEnums.SCHEDULE_WEEK;
            } else if (position == 2) {
                passwordTypeEnums = LockPasswordTypeEnums.SCHEDULE_MONTH;
            } else if (position == 3) {
                passwordTypeEnums = LockPasswordTypeEnums.SCHEDULE_YEAR;
            }
            tvCodeTime.setText(string);
        }, date);
        pwdUsedSelect = new StringSelectDialog(this, (position, string) -> {
            // For the last entry, the name comes from a text input dialog instead of from the
            // list.
            if (position == date2.length - 1) {
                DialogUtils.showDialogWithExtraItem(this,
                        R.string.custom,
                        R.string.set_pwd_name,
                        16,
                        R.string.set_pwd_name_tips,
                        (dialog, which) -> {
                            String pwdName = ((AppBasicDialog) dialog).getInputText();
                            // Returning before dismiss keeps the dialog open on empty input, so
                            // the label is never set to an empty name.
                            if (TextUtils.isEmpty(pwdName)) {
                                return;
                            }
                            dialog.dismiss();
                            tv_pwd_used.setText(pwdName);
                        }).show();
            } else {
                tv_pwd_used.setText(string);
            }
        }, date2);

        // Sets the initial tip to match the ONCE_TIME default; it is the same text the time dialog
        // shows for position 0.
        if (device.devicePlatform == IotPlatformTypeEnums.GAOSHI) {
            tv_code_time_tips.setText("6个小时内有效，只能使用一次");
        } else {
            tv_code_time_tips.setText("10分钟内有效，只能使用一次");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isFastClick rejects are dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_creat_code:
                //生成密码
                createLockPwd();
                break;
            case R.id.tv_code_time:
                // The isShowing check keeps a second tap from showing the same dialog again.
                if (!pwdTimeSelect.isShowing())
                    pwdTimeSelect.show();
                break;
            case R.id.tv_pwd_used:
                if (!pwdUsedSelect.isShowing())
                    pwdUsedSelect.show();
                break;
            case R.id.btn_send_message:
                // resultVo is set only by a successful create, and eDoorLockPassword is set with
                // it, so this guard also covers the field reads below.
                if (resultVo == null) {
                    return;
                }
                StringBuilder sendStr = new StringBuilder();
                sendStr.append("您好：\n");
                sendStr.append("您的密码是：").append(resultVo.password).append("\n");
                sendStr.append("开始时间：").append(DateUtils.format(eDoorLockPassword.startTime, "yyyy-MM-dd HH:mm")).append("\n");
                sendStr.append("结束时间：").append(DateUtils.format(eDoorLockPassword.endTime, "yyyy-MM-dd HH:mm")).append("\n");
                if (eDoorLockPassword.passwordType == LockPasswordTypeEnums.ONCE_TIME) {
                    sendStr.append("类型：单次").append("\n");
                } else {
                    sendStr.append("类型：短期").append("\n");
                }
                // The unlock instructions follow the platform of the password that was created;
                // other platforms get no instruction line.
                if (eDoorLockPassword.devicePlatform == IotPlatformTypeEnums.GAOSHI) {
                    sendStr.append("请在门锁上长按#，进入输入界面后输入密码，并以#号键结束开锁。");
                } else if (eDoorLockPassword.devicePlatform == IotPlatformTypeEnums.HIT || eDoorLockPassword.devicePlatform == IotPlatformTypeEnums.GALAXY_WIND) {
                    if (eDoorLockPassword.passwordType == LockPasswordTypeEnums.ONCE_TIME) {
                        sendStr.append("请触发门锁并按*0滴声后，等待屏幕左上方显示T信号符，再输入密码，按#号键开锁");
                    } else {
                        sendStr.append("首次使用此密码，请触发门锁并按*0滴声后，等待屏幕左上方显示T信号符，再输入密码，按#号键开锁 。 后续开门直接输入密码按#号键开锁。");
                    }
                }
                // ACTION_SENDTO with an smsto URI and no number opens an SMS app with the text
                // prefilled and leaves the recipient for the user to choose.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:"));
                intent.putExtra("sms_body", sendStr.toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Countdown for the create button, tied to the looper of the thread that builds the activity.
     * count-- shows the value before decrementing it. Starting at 30, the label runs from (30)
     * down to (1), once per second. After (1) is shown, count reaches 0, so the label is reset and
     * the button is enabled about 30 seconds after the tap.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                btnCreatCode.setText(getString(R.string.creat_password) + "(" + count-- + ")");
                if (count > 0) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else if (count == 0) {
                    btnCreatCode.setText(getString(R.string.creat_password));
                    btnCreatCode.setEnabled(true);
                }
            }
        }
    };

    /**
     * Seconds left in the countdown; set to 30 on each create attempt and 0 when idle.
     */
    private int count = 0;

    private void createLockPwd() {
        String userName = tv_pwd_used.getText().toString();
        // This local object shadows the field and is copied to it only in onResponse, so the SMS
        // always uses a request that succeeded.
        SetLockPasswordVo eDoorLockPassword = new SetLockPasswordVo();
        eDoorLockPassword.userName = userName;
        eDoorLockPassword.deviceUuid = deviceId;
        eDoorLockPassword.devicePlatform = device.devicePlatform;
        eDoorLockPassword.passwordType = passwordTypeEnums;
        eDoorLockPassword.familyCode = SessionManager.getCurrentFamilyCode();
        // The start is the current time in milliseconds; getEndDataByLongType derives endTime from
        // it, the chosen type and the platform.
        eDoorLockPassword.startTime = System.currentTimeMillis();
        eDoorLockPassword.openType = LockPasswordOpenTypeEnums.PASSWORD;
        eDoorLockPassword.passwordRole = PasswordRoleEnums.SCHEDULE;
        eDoorLockPassword.passwordSource = PasswordSourceEnums.APP;
        eDoorLockPassword.endTime = LockPasswordTypeEnums.getEndDataByLongType(eDoorLockPassword.startTime, eDoorLockPassword.passwordType, eDoorLockPassword.devicePlatform);
        // Keeps the tip text that is shown at the moment of the request.
        sendTypeValue = tv_code_time_tips.getText().toString();
        if (!TextUtils.isEmpty(userName)) {
            // The button is disabled and the countdown started before the request, so it
            // re-enables after 30 seconds whether or not the server answers.
            btnCreatCode.setEnabled(false);
            count = 30;
            handler.sendEmptyMessage(1);
            DoorLockService.setPassword(eDoorLockPassword, new HttpCallback<DataPageResult<SetLockPasswordResultVo>>() {
                @Override
                public void onResponse(DataPageResult<SetLockPasswordResultVo> response) {
                    closeLoading();
                    resultVo = response.data;
                    // The field is updated together with resultVo, so the send button pairs the
                    // password with the times of this request.
                    GaoshiDoorlockSendPasswordActivity.this.eDoorLockPassword = eDoorLockPassword;
                    showToast("生成密码成功");
                    StringBuilder spannable = new StringBuilder();
                    // the name is user input, escape it before it goes into the HTML text
                    spannable.append("<strong>" + TextUtils.htmlEncode(userName) + "</strong>");
                    spannable.append("<br />");
                    spannable.append("密码是: ").append("<font color='#f63e3e'><strong>" + response.data.password + "</strong></font>");
                    spannable.append("<br />");
                    spannable.append("开始时间: " + DateUtils.format(eDoorLockPassword.startTime, "yyyy-MM-dd HH:mm"));
                    spannable.append("<br />");
                    spannable.append("结束时间: " + DateUtils.format(eDoorLockPassword.endTime, "yyyy-MM-dd HH:mm"));
                    spannable.append("<br />");
                    if (eDoorLockPassword.devicePlatform == IotPlatformTypeEnums.GAOSHI) {
                        spannable.append("<font color='#f63e3e'>请在门锁上长按#，进入输入界面输入密码</font>");
                    } else if (eDoorLockPassword.devicePlatform == IotPlatformTypeEnums.HIT || eDoorLockPassword.devicePlatform == IotPlatformTypeEnums.GALAXY_WIND) {
                        spannable.append("<font color='#f63e3e'>请在门锁按*0后，等待10秒再输入密码开门</font>");
                    }
                    tvCodeUseage.setText(Html.fromHtml(spannable.toString()));
                    // The send button becomes usable after the first success.
                    if (!btnSendMessage.isEnabled()) {
                        btnSendMessage.setEnabled(true);
                    }
                }

                @Override
                public void onError(AppException error) {
                    closeLoading();
                    LogUtils.error(TAG, error.getMessage());
                    showToast("生成密码失败");
                }
            });
        } else {
            // When the purpose label is empty, nothing is sent and no countdown starts.
            showToast("密码用途内容不能为空");
        }
    }
}
