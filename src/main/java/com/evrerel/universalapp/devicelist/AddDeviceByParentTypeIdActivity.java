/*
 * Shows a four-column grid of child device types under one parent type, whose id arrives as an
 * Intent extra. onCreate reads the id, binds the title-bar views, wires the back and right
 * buttons, then builds and attaches the adapter and starts it loading. The activity implements
 * DeviceListListener; its showLoading and hideLoading open and close the base class loading
 * dialog. An OK result for request 17381 closes this screen.
 */
package com.evrerel.universalapp.devicelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.BaseFragmentActivity;
import com.evrerel.universalapp.base.view.DividerGridItemDecoration;
import com.evrerel.universalapp.devicelist.adapter.AddDeviceByParentTypeIdRecyclerAdapter;
import com.evrerel.universalapp.devicelist.listener.DeviceListListener;
import com.evrerel.universalapp.smarthome.andlink2.AndlinkSmartHomeModule;

public class AddDeviceByParentTypeIdActivity extends BaseFragmentActivity implements DeviceListListener {
    private TextView titleView;
    private ImageView backButton;
    private TextView rightButton;
    private RecyclerView deviceTypeList;
    private int parentTypeId;

    /**
     * Launch helper. The extra key must match the one onCreate reads.
     */
    public static void start(Context context, int parentTypeId) {
        Intent intent = new Intent(context, AddDeviceByParentTypeIdActivity.class);
        intent.putExtra("device.type.id", parentTypeId);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_add_device_by_parent_type_id);
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing, for example when the activity is launched
        // without start(). That value is handed to the adapter as is.
        parentTypeId = intent.getIntExtra("device.type.id", -1);
        // Views must be bound before listeners are attached and the list is set up; otherwise the
        // fields those steps use would still be null.
        bindViews();
        setListeners();
        setupRecyclerView();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.text_view_common_title_bar_title);
        backButton = (ImageView) findViewById(R.id.image_view_common_title_bar_back);
        rightButton = (TextView) findViewById(R.id.text_view_common_title_bar_right);
        deviceTypeList = (RecyclerView) findViewById(R.id.list_device_types);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The right title-bar button opens the mall through the Andlink module, with this
                // activity as context.
                AndlinkSmartHomeModule.getInstance().openMall(AddDeviceByParentTypeIdActivity.this);
            }
        });
    }

    private void setupRecyclerView() {
        titleView.setText("添加子设备");
        // The activity is passed twice to the adapter, together with the parent type id. The
        // layout manager, adapter and decoration are all attached before loadDeviceTypes runs.
        AddDeviceByParentTypeIdRecyclerAdapter adapter = new AddDeviceByParentTypeIdRecyclerAdapter(this, this, parentTypeId);
        deviceTypeList.setLayoutManager(new GridLayoutManager(this, 4));
        deviceTypeList.setAdapter(adapter);
        deviceTypeList.addItemDecoration(new DividerGridItemDecoration(this));
        adapter.loadDeviceTypes();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored, whatever their request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // An OK result for 17381 finishes this screen. Falling into default afterwards changes
            // nothing.
            case 17381:
                finish();
            default:
                break;
        }
    }

    @Override public void showLoading() {
        showLoadingDialog("正在加载");
    }

    @Override public void hideLoading() {
        dismissLoadingDialog();
    }
}
