/*
 * Hosts the step-by-step flow for adding a Wi-Fi device. onCreate reads the device type and guide
 * data from a deep-link URI or from the extras written by start(), hands them to AddFlowFactory to
 * get a flow controller, and shows that controller's first fragment. The controller then drives
 * the screen through the View2 callbacks, mainly switchSection. switchSection pushes ordinary
 * sections on the fragment back stack, but on success opens the new-device dialog and on failure
 * opens SectionConnectFailed2, closing this activity in both cases. Back pops that stack while the
 * controller allows it, and the controller is cancelled in closeActivity and released in
 * onDestroy.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.BackHandledFragment;
import com.evrerel.universalapp.base.view.BaseAppCompatActivity;
import com.evrerel.universalapp.base.view.ToastHelper;
import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.listener.SmartHomeOneDeviceListener;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.util.AppLogger;

/**
 * 家庭公共添加wifi设备导航
 */
public class PublicDirectConnectWifiDeviceGuideActivity extends ZBaseActivity implements BackHandledFragment.BackHandledInterface, AddFlowContract.View2 {
    /**
     * Flow controller built once in onCreate from the launch parameters. initTitleBar and
     * switchSection use it directly, while onBackPressed, closeActivity and onDestroy first check
     * it for null.
     */
    AddFlowContract.Section presenter;
    private String deviceTypeId;
    private String deviceTypeName;
    private String deviceTypeIcon;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageView closeButton;
    private ImageView backButton;
    private View titlePadding;
    /**
     * Section that last reported itself through setSelectedFragment; it is told onSectionShown
     * after a back-stack pop.
     */
    private BackHandledFragment backHandledFragment;
    /**
     * Set only on the extras path, so a deep-link launch always passes false to the factory.
     */
    private boolean isSelfDiscovered = false;
    private IotDevice iotDevice;
    private GuideModel guideModel;
    private String storeUrl;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_smart_home_device_progress;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected boolean shouldBlockTouch() {
        return false;
    }
    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return TransitionMode.BOTTOM;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A deep-link URI with at least one path segment wins over extras. Its query gives the
        // type id, name, icon and store URL, while self-discovery, IoT device and guide model keep
        // their defaults. Otherwise the extras from start() are used, and these carry no icon.
        Uri uri = getIntent().getData();
        Bundle bundle = getIntent().getExtras();
        if(null!=uri&&null!=uri.getPathSegments()&&uri.getPathSegments().size()>0){
            setDeviceTypeId(uri.getQueryParameter("deviceTypeId"));
            setDeviceTypeName(uri.getQueryParameter("deviceTypeName"));
            setDeviceTypeIcon(uri.getQueryParameter("deviceTypeIcon"));
            setStoreUrl(uri.getQueryParameter("storeUrl"));
        } else if (null != bundle) {
            setDeviceTypeId(bundle.getString("device.type.id"));
            setDeviceTypeName(bundle.getString("device.type.name"));
            setStoreUrl(bundle.getString("storeUrl"));
            setSelfDiscovered(bundle.getBoolean("is.self.discovered"));
            setIotDevice((IotDevice) bundle.getParcelable("iot.device"));
            setGuideModel((GuideModel) bundle.getSerializable("guideModel"));
        }
        // If the factory returns null, the activity keeps its empty layout, because wiring the
        // title bar and showing the first fragment both need a controller.
        presenter = onCreatePresenter(deviceTypeId, deviceTypeName, deviceTypeIcon,storeUrl,isSelfDiscovered, iotDevice,guideModel);
        if(null!=presenter){
            initTitleBar();
            Fragment fragment = presenter.getFragment();
            showFragment(fragment);
        }

    }

    /**
     * Hook that returns the flow controller; this activity is passed both as the context and as
     * the View2 callback the controller drives.
     */
    protected AddFlowContract.Section onCreatePresenter(String deviceTypeId, String deviceTypeName, String deviceTypeIcon,String storeUrl,
                                                       boolean isSelfDiscovered, IotDevice iotDevice,GuideModel guideModel) {
        AddFlowContract.Section presenter = AddFlowFactory.create(this, this, deviceTypeId, deviceTypeName, deviceTypeIcon,storeUrl,
                isSelfDiscovered, iotDevice,guideModel);
        return presenter;
    }

    private void initTitleBar() {
        titleBar = (RelativeLayout) findViewById(R.id.relative_layout_title_bar_sm);
        titleText = (TextView) findViewById(R.id.text_view_common_title_bar_title);
        closeButton = (ImageView) findViewById(R.id.image_view_common_title_bar_close);
        // Close goes through closeActivity so a running connection attempt is cancelled before
        // finishing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // The back button starts hidden with no listener, so unless the check below passes the
        // title bar offers only close.
        backButton = (ImageView) findViewById(R.id.image_view_common_title_bar_back);
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(null);

        titlePadding = findViewById(R.id.view_title_button_padding);
        // Back replaces close only if the controller allows it and the title bar is visible at
        // this moment; a later setTitleBarVisibility call does not redo this swap.
        if (presenter.isBackEnabled() && titleBar.getVisibility() == View.VISIBLE) {
            closeButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicDirectConnectWifiDeviceGuideActivity.this.onBackPressed();
                }
            });
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.backHandledFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // For this one type id, back always closes the whole flow and skips the back-stack
        // handling below.
        if ("30138".equals(deviceTypeId))
        {
            closeActivity();
            return;
        }
        // If back is disabled or the title bar is hidden, the press is swallowed:
        // super.onBackPressed is never called, so nothing happens.
        if (null != presenter && presenter.isBackEnabled() && titleBar.getVisibility() == View.VISIBLE) {
            FragmentManager manager = getSupportFragmentManager();
            int backStackEntryCount = manager.getBackStackEntryCount();
            // The first fragment is shown without a back-stack entry, so a count of one means the
            // second section is on screen. Example: after one switchSection the count is 1 and
            // back finishes; after a second one the count is 2 and back pops to the previous
            // section.
            if (backStackEntryCount <= 1) {
                this.finish();
            } else {
                manager.popBackStack();
                // Notifies the section last registered through setSelectedFragment, if any.
                if (null != backHandledFragment) {
                    backHandledFragment.onSectionShown();
                }
            }
        }
    }

    /**
     * Shows the first section without a back-stack entry and ignores a null fragment.
     * commitAllowingStateLoss lets the replace run even after state was saved, where a plain
     * commit would throw.
     */
    public void showFragment(Fragment fragment) {
        if(null!=fragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_layout_fragment_container, fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void switchSection(Fragment fragment) {
        AppLogger.getLogger("PublicDirectConnectWifi")
                .logDebug("switchSection" + fragment + ",isDestroyed" + isDestroyed() + ",:isFinishing:" + isFinishing());
        // Once the activity is finishing or destroyed, requests are dropped, so no transaction or
        // new screen is started from it.
        if (!this.isDestroyed() && !isFinishing()){
            // Success and failure sections are never shown inline: each opens its own screen and
            // then this activity closes.
            if (fragment instanceof SectionConnectSuccess) {
                // If the new device is not in the cache yet, it is fetched first so the cache
                // holds it before the new-device dialog opens.
                if (!SmartHomeDeviceManager.getInstance().containsDevice(this.presenter.getDeviceId())) {
                    SmartHomeDeviceManager.getInstance().fetchDevice(this.presenter.getDeviceId(), new SmartHomeOneDeviceListener() {
                        @Override
                        public void onGetDevice(SmartHomeDevice t) {
                            // The cache is checked again inside the callback, so a device added in
                            // the meantime is not added twice.
                            if (!SmartHomeDeviceManager.getInstance().containsDevice(PublicDirectConnectWifiDeviceGuideActivity.this.presenter.getDeviceId())) {
                                SmartHomeDeviceManager.getInstance().addDevice(t);
                            }
                            // Started with the application context; the type id string is parsed
                            // to an int for the dialog.
                            NewDeviceDialogActivity2.start(PublicDirectConnectWifiDeviceGuideActivity.this.getApplicationContext(), PublicDirectConnectWifiDeviceGuideActivity.this.presenter.getDeviceId(),
                                    Integer.valueOf(PublicDirectConnectWifiDeviceGuideActivity.this.deviceTypeId), PublicDirectConnectWifiDeviceGuideActivity.this.presenter.getDeviceName(),
                                    PublicDirectConnectWifiDeviceGuideActivity.this.presenter.getDeviceType());
                            PublicDirectConnectWifiDeviceGuideActivity.this.closeActivity();
                        }
                    });
                } else {
                    NewDeviceDialogActivity2.start(this, presenter.getDeviceId(), Integer.valueOf(deviceTypeId), presenter.getDeviceName(),
                            presenter.getDeviceType());
                    closeActivity();
                }
            } else if (fragment instanceof SectionConnectFailed) {
                // All launch parameters, plus the controller's failure type, are handed over so
                // the failure screen can restart the same flow.
                SectionConnectFailed2.start(this, presenter.getDeviceId(), Integer.valueOf(deviceTypeId), deviceTypeName, deviceTypeIcon, presenter.getFailedType(), guideModel,storeUrl,isSelfDiscovered,iotDevice);
                closeActivity();
            } else {
                // Every other section replaces the current one and is pushed on the back stack,
                // which is what onBackPressed counts and pops.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_layout_fragment_container, fragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // ZBaseActivity.setContentView sets the app name as title before initTitleBar has run
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setTimeoutSeconds(int timeout) {
        // 本界面不显示倒计时，超时由流程控制者处理
    }

    @Override
    public void setProgressVisibility(int visibility) {
        // 本界面没有步骤进度条
    }

    @Override
    public void showStep(int step) {
        // 本界面没有步骤进度条
    }

    @Override
    public void setTitleBarVisibility(int titlebarVisibility) {
        // Hiding the title bar also turns off back handling, since onBackPressed needs it visible.
        titleBar.setVisibility(titlebarVisibility);
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.makeToast(this, msg).show();
    }

    @Override
    public Context getContext() {
        return PublicDirectConnectWifiDeviceGuideActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller only when onCreate managed to build one.
        if (null != presenter) {
            presenter.release();
        }
    }

    public static void start(Context context, String mDeviceTypeId, String mDeviceTypeName, String storeUrl,
                             boolean isSelfDiscovered, IotDevice iotDevice,GuideModel guideModel) {
        // The keys here must match those onCreate reads on the extras path. The icon is not
        // passed, so extras launches have none.
        Intent starter = new Intent(context, PublicDirectConnectWifiDeviceGuideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("device.type.id", mDeviceTypeId);
        bundle.putString("device.type.name", mDeviceTypeName);
        // A null or empty store URL is not stored at all, so the receiver reads null.
        if(!TextUtils.isEmpty(storeUrl)){
            starter.putExtra("storeUrl",storeUrl);
        }
        bundle.putBoolean("is.self.discovered", isSelfDiscovered);
        bundle.putParcelable("iot.device", iotDevice);
        bundle.putSerializable("guideModel",guideModel);
        starter.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context; from an Activity the screen joins that task.
        if(!(context instanceof Activity)) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceTypeIcon(String deviceTypeIcon) {
        this.deviceTypeIcon = deviceTypeIcon;
    }
    
    public void setStoreUrl(String url) {
        this.storeUrl = url;
    }
    private void setSelfDiscovered(boolean selfDiscovered) {
        isSelfDiscovered = selfDiscovered;
    }

    private void setIotDevice(IotDevice iotDevice) {
        this.iotDevice = iotDevice;
    }

    private void setGuideModel(GuideModel guideModel){
        this.guideModel=guideModel;
    }
    /**
     * Stops any connection attempt the controller is running, finishes, then overrides the default
     * exit transition with the two given animations.
     */
    public void closeActivity(){
        if(null!=presenter) {
            presenter.cancelConnecting();
        }
            finish();
        overridePendingTransition(R.anim.enter_stay_still, R.anim.exit_up_to_down_z_top);
    }
}
