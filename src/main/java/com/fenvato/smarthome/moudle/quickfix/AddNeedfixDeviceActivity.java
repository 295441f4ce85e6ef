/*
 * Lists the known devices so the user can pick one that needs repair, and reports the choice to
 * the rest of the app. onCreate builds the device list and its adapter, attaches the adapter to
 * the RecyclerView, then wires the clicks. Picking a row posts a DeviceEvent and closes the
 * screen, while the back icon closes it without posting. No result is returned through the
 * activity itself; listeners of DeviceEvent receive the choice.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.LinearItemDecoration;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.DeviceEvent;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class AddNeedfixDeviceActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;

    private CommonDeviceAdapter adapter;
    private List<ECommDevice> deviceList;
    /**
     * Ordinal of the chosen device's type, set on each row tap just before the event is posted.
     */
    private int selectedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosed_device);
        ButterKnife.bind(this);
        // loadDevices must run first: it creates the adapter that initRecyclerView and
        // initListeners both dereference.
        loadDevices();
        initRecyclerView();
        initListeners();
    }

    private void initListeners() {
        adapter.setOnItemClickListener((adapter1, view, i) -> onDeviceItemClick(adapter1, view, i));
        title.setIvLeftClickListener(view -> onBackClick(view));
    }

    private void onDeviceItemClick(BaseQuickAdapter adapter1, View view, int i) {
        ECommDevice commonDeviceModel = deviceList.get(i);
        Log.e("nail", "deviceType =" + commonDeviceModel.deviceType);
        // The ordinal depends on the declaration order of DeviceTypeEnums, so for example a type
        // declared third gives 2; reordering that enum changes the value receivers get.
        selectedType = commonDeviceModel.deviceType.ordinal();
        DeviceEvent.post(new DeviceEvent(selectedType,commonDeviceModel));
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }


    private void initRecyclerView() {
        rclContent.setLayoutManager(new LinearLayoutManager(this));
        rclContent.addItemDecoration(new LinearItemDecoration(ResUtils.getDimensionPixelSize2(R.dimen.dp_8), LinearLayout.VERTICAL));
        adapter.bindToRecyclerView(rclContent);
        // Shown when the list has no rows, including when the manager returned null.
        adapter.setEmptyView(R.layout.empty_fix_device);
    }

    private void loadDevices() {
        deviceList = DeviceManager.getInstance().getDevices();
        // A null result from the manager becomes an empty list, so the adapter always gets a
        // non-null list and shows the empty view.
        if (null == deviceList){
            deviceList = new ArrayList<>();
        }
        adapter = new CommonDeviceAdapter(deviceList);
    }
}
