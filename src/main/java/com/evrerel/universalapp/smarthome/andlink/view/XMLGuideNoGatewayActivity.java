/*
 * Tells the user a sub-device needs a gateway and offers to add one. initData requires the
 * "top.device.type.id" and "sub.device.name" extras and splits the ids on commas. With a single
 * id, initView fetches that type's device model. If there is no model it falls back to the generic
 * guide; otherwise it fills the texts with the model's device name. With several ids it fills the
 * texts with a generic label at once. The add button then either hands the single type to
 * AddDeviceClickAction or opens XMLGuideGatewaySelectActivity with the same extras, and the buy
 * button opens the mall.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.model.listener.DeviceModelListener;
import com.evrerel.universalapp.smarthome.http.repository.GuideHelper;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManagerXml;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.util.AppLogger;

/**
 * 无网关子设备添加指导界面
 */
public class XMLGuideNoGatewayActivity extends ZBaseActivity implements View.OnClickListener {
    private TextView failedDescText;
    private TextView failedTipsText;
    private Button addTopDeviceButton;
    private Button noGatewayButton;
    /**
     * Resolved only for a single id; the multi-id path leaves it null.
     */
    SmartHomeDeviceType deviceType;
    AddDeviceClickAction presenter;
    ImageView titleBackButton;

    private int deviceTypeId;

    /**
     * Filled by the asynchronous fetch; updateTexts reads it only on the single-id path, after it
     * has been set.
     */
    private DeviceModel deviceModel;
    private String subDeviceName;
    private String topDeviceTypeId;
    private String[] deviceTypeIds;
    private String storeUrl;
    private IotDevice iotDevice;
    private boolean selfDiscovered = false;
    /**
     * True when the id extra lists more than one type; it decides both the texts and what the add
     * button does.
     */
    private boolean hasMultipleTypes = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        AppLogger.getLogger("jdoe").logDebug("jdoe deviceTypeId为" + "XMLGuideNoGatewayActivity getBundleExtras");
        topDeviceTypeId = getIntent().getStringExtra("top.device.type.id");
        subDeviceName = getIntent().getStringExtra("sub.device.name");
        // If either extra is missing the screen closes; deviceTypeIds then stays null, which
        // initView checks.
        if (TextUtils.isEmpty(topDeviceTypeId) || TextUtils.isEmpty(subDeviceName)) {
            finish();
            return;
        }
        // "5" gives one id and "5,8" gives two, which selects the single or the multi path.
        deviceTypeIds = topDeviceTypeId.split(",");
        storeUrl = getIntent().getStringExtra("storeUrl");
        selfDiscovered = getIntent().getBooleanExtra("is.self.discovered", false);
        iotDevice = (IotDevice) getIntent().getParcelableExtra("iot.device");

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_no_gateway;
    }

    @Override
    protected void initView() {
        // Null only when initData returned early, in which case the activity is already finishing.
        if (deviceTypeIds == null) {
            return;
        }
        if (deviceTypeIds.length == 1) {
            // With one element the whole extra is the id, so "5" parses to 5.
            deviceTypeId = Integer.parseInt(topDeviceTypeId);
            deviceType = DeviceRepositoryImpl.getInstance().getDeviceTypeById(deviceTypeId);
            if (deviceType == null) {
                finish();
            }
            // Views are bound and filled only in this callback, so nothing is clickable until the
            // model has arrived; the callback's work is moved to the UI thread before it touches
            // views.
            SmartHomeDeviceManagerXml.getInstance().fetchDeviceModel("" + deviceTypeId, new DeviceModelListener() {
                @Override
                public void getDeviceModel(final DeviceModel parent) {
                    ThreadUtil.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceModel = parent;
                            // No model: the generic guide takes over with the intent's store URL,
                            // discovery flag and IoT device.
                            if (deviceModel == null) {
                                AppLogger.getLogger("jdoe").logDebug("jdoe deviceTypeId为"+"XMLGuideNoGatewayActivity parent is null");
                                GuideHelper.launchGuide(deviceType, XMLGuideNoGatewayActivity.this
                                        , storeUrl, selfDiscovered, iotDevice);
                                finish();
                            } else {
                                bindViews();
                                updateTexts();
                            }
                        }
                    });
                }
            });
            // Created synchronously so it exists before any button can be pressed.
            presenter = new AddDeviceClickAction(this);

        } else {
            hasMultipleTypes = true;
            bindViews();
            updateTexts();
        }
    }

    private void bindViews() {
        failedDescText = (TextView)findViewById(R.id.tv_failed_desc);
        failedTipsText = (TextView)findViewById(R.id.failed_tips);

        addTopDeviceButton = (Button)findViewById(R.id.button_add_top_device);
        noGatewayButton = (Button)findViewById(R.id.tv_no_gateway);
        titleBackButton = (ImageView) findViewById(R.id.image_title_back);

        addTopDeviceButton.setOnClickListener(this);
        noGatewayButton.setOnClickListener(this);
        titleBackButton.setOnClickListener(this);
    }

    private void updateTexts() {
        if (!hasMultipleTypes) {
            failedDescText.setText(String.format(getString(R.string.no_connect_gateway), deviceModel.getDeviceName()));
            failedTipsText.setText(String.format(getString(R.string.add_no_gateway_tip), subDeviceName, deviceModel.getDeviceName()));
            addTopDeviceButton.setText(String.format(getString(R.string.add_top_device), deviceModel.getDeviceName()));
            // The buy button appears only when the model has a buy link; INVISIBLE keeps its place
            // in the layout.
            if (TextUtils.isEmpty(deviceModel.getBuyLink())) {
                noGatewayButton.setVisibility(View.INVISIBLE);
            } else {
                noGatewayButton.setVisibility(View.VISIBLE);
                noGatewayButton.setText(String.format(getString(R.string.no_gateway_to_buy), deviceModel.getDeviceName()));
            }
        } else {
            // With several gateway types no single name or buy link applies, so a generic label
            // from resources fills the same three texts.
            failedDescText.setText(String.format(getString(R.string.no_connect_gateway), getString(R.string.sensor_paraent)));
            failedTipsText.setText(String.format(getString(R.string.add_no_gateway_tip), subDeviceName, getString(R.string.sensor_paraent)));
            addTopDeviceButton.setText(String.format(getString(R.string.add_top_device), getString(R.string.sensor_paraent)));
            noGatewayButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_add_top_device) {
            // Several types: the choice moves to the gateway picker, which receives the same four
            // extras and runs the single-type steps on tap.
            if (hasMultipleTypes) {
                Intent intent = new Intent(this, XMLGuideGatewaySelectActivity.class);
                intent.putExtra("top.device.type.id", topDeviceTypeId);
                intent.putExtra("storeUrl", storeUrl);
                intent.putExtra("is.self.discovered", selfDiscovered);
                intent.putExtra("iot.device", iotDevice);
                startActivity(intent);
                finish();
            } else {
                // Single type: the screen closes and the presenter continues the add flow with the
                // resolved type.
                finish();
                presenter.onItemClick(deviceType);
            }
        } else if (id == R.id.tv_no_gateway) {
            showGatewayGuide();
        } else if (id == R.id.image_title_back) {
            finish();
        }
    }


    /**
     * Public; opens the mall through SmartHomeModule and is reached here from the buy button.
     */
    public void showGatewayGuide() {
        SmartHomeModule.getInstance().openMall(this);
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
}
