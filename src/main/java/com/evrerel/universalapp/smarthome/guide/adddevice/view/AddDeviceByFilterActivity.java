/*
 * Shows a list of smart-home device types narrowed either by brand or by an application category,
 * with the filter taken from the launching Intent. initView reads the extras, looks up the title
 * bar and list views, and wires the back button. It then builds the adapter and issues at most one
 * repository query. The repository answers through onSuccess, whose list is handed to the adapter
 * for display. onActivityResult closes the screen once a matching child screen reports success.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;

import java.util.List;

/**
 * 根据条件搜索添加设备(品牌或者大类分类)
 */
public class AddDeviceByFilterActivity extends ZBaseActivity implements OnRequestDataListener {

    private TextView titleView;
    private ImageView backButton;
    private RecyclerView deviceTypeList;

    /**
     * 品牌名称
     */
    private String brandName;

    /**
     * 品牌id
     */
    private String brandId;

    /**
     * 设备分类
     */
    private String deviceType;

    /**
     * 应用大类
     */
    private String cmccAppCategory;

    /**
     * 添加设备标题
     */
    private String addDeviceTitle;

    /**
     * 设备类型适配器
     */
    private AddDeviceByFilterRecyclerAdapter adapter;

    /**
     * Sets only the brand name and id, so a screen opened this way takes the brand-only query and
     * uses the brand name as its title.
     */
    public static void start(Context context, String brandName, String brandId) {
        Intent intent = new Intent(context, AddDeviceByFilterActivity.class);
        intent.putExtra("brandName", brandName);
        intent.putExtra("brandId", brandId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.hardware_activity_add_device_by_filter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Restores the brand name and id from saved state; initView later replaces them whenever
        // an Intent is present, with null for any extra the Intent lacks.
        brandName = savedInstanceState.getString("brandName");
        brandId = savedInstanceState.getString("brandId");
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            brandName = intent.getStringExtra("brandName");
            brandId = intent.getStringExtra("brandId");
            deviceType = intent.getStringExtra("deviceType");
            cmccAppCategory = intent.getStringExtra("cmccAppCategory");
            addDeviceTitle = intent.getStringExtra("add.device.title");
        }

        initViews();
        bindListeners();
        setupDeviceList();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.text_view_common_title_bar_title);
        backButton = (ImageView) findViewById(R.id.image_view_common_title_bar_back);
        deviceTypeList = (RecyclerView) findViewById(R.id.list_device_types);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupDeviceList() {
        // An explicit title extra wins; otherwise the brand name is shown, which may be null when
        // the screen was opened by category.
        if (!TextUtils.isEmpty(addDeviceTitle)) {
            titleView.setText(addDeviceTitle);
        } else {
            titleView.setText(brandName);
        }
        adapter = new AddDeviceByFilterRecyclerAdapter(this);
        adapter.setBrandId(brandId);
        deviceTypeList.setLayoutManager(new LinearLayoutManager(this));
        deviceTypeList.setAdapter(adapter);

        // 按品牌或大类获取设备类型
        if (!TextUtils.isEmpty(brandName)) {
            SmartHomeConstant.DeviceType deviceTypeObj = null;
            if (!TextUtils.isEmpty(deviceType)) {
                try {
                    // valueOf needs an exact, case-sensitive constant name; an unknown name
                    // throws, is caught, and leaves deviceTypeObj null so the brand-only query
                    // runs instead.
                    deviceTypeObj = Enum.valueOf(SmartHomeConstant.DeviceType.class, deviceType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (deviceTypeObj == null) {
                DeviceRepositoryImpl.getInstance().getDeviceTypesByBrand(UserInfo2.getInstance().getLocationType(), brandName, this);
            } else {
                // 根据大类和品牌名称获取设备类型
                DeviceRepositoryImpl.getInstance().getDeviceTypesByBrandAndType(UserInfo2.getInstance().getLocationType(), brandName, deviceTypeObj, this);
            }
        } else if (!TextUtils.isEmpty(cmccAppCategory)) {
            // Reached only when no brand name was given; with neither a brand name nor a category
            // no request is made and the list stays empty.
            DeviceRepositoryImpl.getInstance().getDeviceTypesByCmccCategory(UserInfo2.getInstance().getLocationType(), cmccAppCategory, this);
        }
    }

    /**
     * 展示设备类型列表
     */
    public void showDeviceTypes(List<SmartHomeDeviceType> deviceTypes) {
        adapter.setDeviceTypes(deviceTypes);
    }

    @Override
    public void onSuccess(Object o) {
        // The repository result is taken as a list of device types; the adapter copies it and
        // posts the update to the UI thread, so this callback may arrive off the main thread.
        showDeviceTypes((List<SmartHomeDeviceType>) o);
    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful result for request code 17381 closes this screen; other results
            // leave it open.
            if (requestCode == 17381) {
                finish();
            }
        }
    }

    /**
     * The base activity asks these hooks; this screen answers no touch blocking, no translucent
     * status bar and no loading target view.
     */
    @Override
    protected boolean shouldBlockTouch() {
        return false;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
