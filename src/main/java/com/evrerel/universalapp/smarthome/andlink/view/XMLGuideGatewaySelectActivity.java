/*
 * Lets the user pick one of several gateway types before adding a sub-device. initData splits the
 * comma-separated "top.device.type.id" extra and looks each id up in the device repository.
 * setupGatewayList shows the result with sticky headers and dividers. A tap fetches that type's
 * device model: without a model, the generic guide is launched with the store URL, self-discovered
 * flag and IoT device from the intent; otherwise the type goes to AddDeviceClickAction. Either way
 * this screen then finishes.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.base.view.stickyrecycler.StickyRecyclerHeadersDecoration;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.adapter.GatewaySelectAdapter;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.model.listener.DeviceModelListener;
import com.evrerel.universalapp.smarthome.http.repository.GuideHelper;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManagerXml;
import com.evrerel.universalapp.smarthome.view.MissionItemDecoration;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 网关驱动选择列表
 */
public class XMLGuideGatewaySelectActivity extends ZBaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids are ignored.
        if (v.getId() == R.id.image_title_back) {
            finish();
        }
    }

    private RecyclerView gatewayList;
    AddDeviceClickAction presenter;
    private GatewaySelectAdapter adapter;
    /**
     * Index-aligned with deviceTypeIds, so list position i maps to both the id and the type.
     */
    private ArrayList<SmartHomeDeviceType> deviceTypes;
    private List<String> deviceTypeIds;
    private String storeUrl;
    private boolean selfDiscovered = false;
    private IotDevice iotDevice;

    @Override
    protected void initData(Bundle savedInstanceState) {
        String deviceTypeIdsStr = getIntent().getStringExtra("top.device.type.id");
        storeUrl = getIntent().getStringExtra("storeUrl");
        selfDiscovered = getIntent().getBooleanExtra("is.self.discovered", false);
        iotDevice = (IotDevice)getIntent().getParcelableExtra("iot.device");
        if (TextUtils.isEmpty(deviceTypeIdsStr)) {
            // Set to an empty list before finishing so the list setup gets a non-null list even on
            // this path.
            deviceTypes = new ArrayList<>();
            finish();
            return;
        }
        // For "12,34" this yields ["12","34"]; each piece goes through Integer.parseInt, which
        // throws on anything that is not a plain integer, such as " 34".
        deviceTypeIds = Arrays.asList(deviceTypeIdsStr.split(","));
        deviceTypes = new ArrayList<>();
        for (int i = 0; i < deviceTypeIds.size(); i++) {
            SmartHomeDeviceType smartHomeDeviceType = DeviceRepositoryImpl.getInstance().getDeviceTypeById(Integer.parseInt(deviceTypeIds.get(i).toString()));
            deviceTypes.add(smartHomeDeviceType);
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_no_gateway_select;
    }

    @Override
    protected void initView() {
        bindViews();

        setupGatewayList();
    }

    private void bindViews() {
        gatewayList = (RecyclerView)findViewById(R.id.rv_gateway_list);

        presenter = new AddDeviceClickAction(this);
    }

    private void setupGatewayList() {
        adapter = new GatewaySelectAdapter(this, deviceTypes);
        gatewayList.setLayoutManager(new LinearLayoutManager(this));
        gatewayList.setAdapter(adapter);

        // The decoration caches its headers, so the data observer below invalidates them whenever
        // the adapter reports a change.
        final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        gatewayList.addItemDecoration(headersDecoration);

        gatewayList.addItemDecoration(new MissionItemDecoration(
                this, LinearLayout.VERTICAL,
                R.drawable.life_divider, DisplayUtil.dpToPx(this, 15.0F), 1));

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });
        adapter.setItemClickListener(new GatewaySelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int i) {
                // The id is sent as a string; the callback may arrive off the main thread, so its
                // work is posted to the UI thread.
                SmartHomeDeviceManagerXml.getInstance().fetchDeviceModel("" + deviceTypes.get(i).getId(), new DeviceModelListener() {
                    @Override
                    public void getDeviceModel(final DeviceModel parent) {
                        ThreadUtil.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // No model for this type: fall back to the generic guide flow and
                                // close the picker.
                                if (parent == null) {
                                    AppLogger.getLogger("jdoe").logDebug("jdoe deviceTypeId为" + "XMLGuideNoGatewayActivity parent is null");
                                    GuideHelper.launchGuide(deviceTypes.get(i), XMLGuideGatewaySelectActivity.this
                                            , storeUrl, selfDiscovered, iotDevice);
                                    finish();
                                } else {
                                    // With a model, the picker closes and the presenter continues
                                    // the add flow for the chosen type.
                                    finish();
                                    presenter.onItemClick(deviceTypes.get(i));
                                }
                            }
                        });
                    }
                });
            }
        });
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
