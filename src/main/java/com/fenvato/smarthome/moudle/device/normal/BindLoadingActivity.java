/*
 * A shared loading screen for binding a device. The presenter class arrives as the Serializable
 * extra "PresenterClass", is built by reflection, and is then driven through initData and
 * startBindingDevice. The presenter switches between three panels (loading, success, failed)
 * through the IView callbacks, while a main-looper handler counts down a timeout once per second.
 * On timeout the presenter is stopped and the failed panel shows. On success the user names the
 * device and hands the name back to the presenter, and a RESULT_OK from a later screen is passed
 * on to the caller.
 */
package com.fenvato.smarthome.moudle.device.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrerel.universalapp.sdk.WifiUtil;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.KeyboardHeightHelper;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.filter.WeightedLengthFilter;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.device.normal.contract.BaseBindDeviceLoadingContract;
import com.fenvato.smarthome.moudle.home.HomeActivity;

public class BindLoadingActivity extends BaseActivity implements BaseBindDeviceLoadingContract.IView {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    @BindView(R.id.tv_loading_tips)
    TextView tvLoadingTips;
    @BindView(R.id.ll_loading)
    ConstraintLayout llLoading;
    @BindView(R.id.iv_success)
    ImageView ivSuccess;
    @BindView(R.id.tv_success)
    TextView tvSuccess;
    @BindView(R.id.et_success_name)
    EditText etSuccessName;
    @BindView(R.id.bt_success)
    Button btSuccess;
    @BindView(R.id.bt_success_next)
    Button btSuccessNext;
    @BindView(R.id.ctl_success)
    View ctlSuccess;
    @BindView(R.id.iv_failed)
    ImageView ivFailed;
    @BindView(R.id.tv_faield)
    TextView tvFaield;
    @BindView(R.id.bt_failed)
    Button btFailed;
    @BindView(R.id.bt_failed2)
    Button btFailed2;
    @BindView(R.id.ctl_failed)
    ConstraintLayout ctlFailed;
    @BindView(R.id.tv_loading_count)
    TextView tv_loading_count;
    private Handler loadingHandler;
    /**
     * Values used both for loadingStep and as handler message codes. Only Loading drives the
     * countdown.
     */
    public final static int Loading = 0;
    public final static int Success = 1;
    public final static int Failed = -1;
    RotateAnimation animation;
    /**
     * The panel currently shown. The countdown stops once this leaves Loading, and onDestroy stops
     * binding only while it is still Loading.
     */
    int loadingStep = Loading;
    int loadingCount = 180;
    //初始超时时长
    int initLoadingCount = 180;
    BaseBindDeviceLoadingContract.IPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, System.currentTimeMillis() + "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_loading);
        KeyboardHeightHelper.attach(this);
        ButterKnife.bind(this);
        // Without a presenter class nothing can drive the screen, so it closes at once.
        if (!getIntent().hasExtra("PresenterClass")) {
            finish();
            return;
        }
        // Any reflection failure, such as a missing constructor or a class of the wrong type,
        // closes the screen instead of letting the exception escape.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage());
            finish();
            return;
        }
        initView();
        initAnim();
        // The presenter reads its intent before starting. Views, handler and animation must
        // already exist, because startBindingDevice is expected to call onStartLoading, which uses
        // them.
        presenter.initData(getIntent());
        presenter.startBindingDevice();
        LogUtils.debug(TAG, System.currentTimeMillis() + "");
    }

    private void initView() {
        title.setIvLeftClickListener(v -> finish());
        etSuccessName.setFilters(new InputFilter[]{new WeightedLengthFilter(16, R.string.length_tips_by_device_name)});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            // Binding is stopped only while the screen still shows loading. presenter.onDestroy
            // runs in every case.
            if (loadingStep == Loading) {
                presenter.stopBindingDevice();
            }
            presenter.onDestroy();
        }
    }

    @SuppressLint("HandlerLeak")
    private void initData() throws Exception {
        // The presenter class needs a public constructor taking (IView, Context). This activity is
        // passed as both arguments.
        presenter = ((Class<BaseBindDeviceLoadingContract.IPresenter>) getIntent().getSerializableExtra("PresenterClass"))
                .getConstructor(BaseBindDeviceLoadingContract.IView.class, Context.class).newInstance(this, this);
        loadingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == Loading) {
                    // Example with 180: the first tick shows 179s at once and each later tick
                    // comes a second after the previous one, so 0s is shown and the timeout fires
                    // about 179 seconds in.
                    loadingCount--;
                    tv_loading_count.setText(loadingCount + "s");
                    if (loadingCount > 0) {
                        // After success or failure the countdown ends, because the Success and
                        // Failed messages do nothing and schedule no further tick.
                        if (loadingStep == Success) {
                            loadingHandler.sendEmptyMessage(Success);
                        } else if (loadingStep == Failed) {
                            loadingHandler.sendEmptyMessage(Failed);
                        } else {
                            loadingHandler.sendEmptyMessageDelayed(Loading, 1000);
                        }
                    } else {
                        presenter.stopBindingDevice();
                        onFailed("设备绑定超时!");
                    }
                } else if (msg.what == Success) {

                } else if (msg.what == Failed) {

                }
            }
        };
    }

    private void initAnim() {
        // Spins ivLoading around its own centre once per second, without end, until onSuccess or
        // onFailed cancels it.
        animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        ivLoading.setAnimation(animation);
    }

    @Override
    public void onStartLoading() {
        loadingStep = Loading;
        ClickUtils.setVisibility(llLoading, View.VISIBLE);
        ClickUtils.setVisibility(ctlFailed, View.GONE);
        ClickUtils.setVisibility(ctlSuccess, View.GONE);
        animation.start();
        // Restarts from the full timeout each time loading begins, then sends the first tick
        // without delay so the counter updates at once.
        loadingCount = initLoadingCount;
        loadingHandler.sendEmptyMessage(Loading);
    }

    @Override
    public void onSuccess(String tips) {
        loadingStep = Success;
        if (animation != null) {
            animation.cancel();
        }
        ClickUtils.setVisibility(llLoading, View.GONE);
        ClickUtils.setVisibility(ctlFailed, View.GONE);
        ClickUtils.setVisibility(ctlSuccess, View.VISIBLE);
    }

    @Override
    public void onFailed(String tips) {
        loadingStep = Failed;
        animation.cancel();
        ClickUtils.setVisibility(llLoading, View.GONE);
        ClickUtils.setVisibility(ctlFailed, View.VISIBLE);
        ClickUtils.setVisibility(ctlSuccess, View.GONE);
        tvFaield.setText(tips);
    }

    @Override
    public void showChildButton() {
        ClickUtils.setVisibility(btSuccessNext, View.VISIBLE);
    }

    @Override
    public void setDeviceName(String deviceName) {
        etSuccessName.setText(deviceName);
    }

    @Override
    public void intViewText(String title, String btSuccessText, String btFailedText) {
        // Empty or null values keep the layout's texts, so callers pass null for the parts they
        // leave alone.
        if (!TextUtils.isEmpty(title)) {
            this.title.setTitle(title);
        }
        if (!TextUtils.isEmpty(btSuccessText)) {
            btSuccess.setText(btSuccessText);
        }
        if (!TextUtils.isEmpty(btFailedText)) {
            btFailed2.setText(btFailedText);
        }
    }

    @Override
    public void setTimeOut(int timeOutSecond) {
        this.initLoadingCount = timeOutSecond;
    }

    @OnClick({R.id.bt_success, R.id.bt_success_next, R.id.bt_failed, R.id.bt_failed2})
    public void onViewClicked(View view) {
        // Repeated fast taps are dropped.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_success:
                // The trimmed name must be non-empty before the presenter renames the device. The
                // filter set in initView caps the field at a weighted length of 16.
                String deviceName = etSuccessName.getText().toString().trim();
                if (!TextUtils.isEmpty(deviceName)) {
                    presenter.bindSuccessNext(deviceName);
                } else {
                    ToastUtils.getInstance().showToast("设备名不能为空");
                }
                break;
            case R.id.bt_success_next:
                presenter.bindChildDevice();
                break;
            case R.id.bt_failed:
                // Returns to the home screen. bt_failed2 instead leaves the choice to the
                // presenter.
                startActivity(new Intent(this,HomeActivity.class));
                finish();
                break;
            case R.id.bt_failed2:
                presenter.bindAgagin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets the result first. When it declines, a RESULT_OK from the child screen
        // closes this screen and passes OK on to the caller.
        if (presenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void updateNetStatus(int status) {
        // The SDK's SSID is used unless it is empty or contains "unknown ssid", in which case the
        // status bar helper supplies it.
        String ssid = WifiUtil.getInstance().getCurrentWifiSsid();
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
            ssid = StatusBarUtils.getWifiSsid(ResUtils.getApp());
        }
        LogUtils.error(TAG, "切换到wifi :" + ssid);
        // Status 1 announces the new network and 0 announces offline. Any other status is
        // announced only when an SSID is known. Toasts show only while the app is in the
        // foreground.
        if (status == 1) {
            if (BaseApplication.getInstance().isAppInForeground()) {
                showToast("切换网络:" + ssid);
            }
        } else if (status == 0) {
            if (BaseApplication.getInstance().isAppInForeground()) {
                showToast(getString(R.string.network_off_line));
            }
        } else {
            if (!TextUtils.isEmpty(ssid)) {
                if (BaseApplication.getInstance().isAppInForeground()) {
                    showToast("切换网络:" + ssid);
                }
            }
        }
    }

    @Override
    public void onProgress(String step) {

    }

}
