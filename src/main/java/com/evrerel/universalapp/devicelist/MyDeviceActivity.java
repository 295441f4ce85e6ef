/*
 * Hosts the device list. The activity supplies its layout, and initView places a
 * DeviceListFragment in the fragment container. The remaining overrides return fixed values or do
 * nothing.
 */
package com.evrerel.universalapp.devicelist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.ZBaseActivity;

/**
 * 说明：设备列表Activity
 */
public class MyDeviceActivity extends ZBaseActivity {

    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_device_fragment;
    }

    @Override
    protected void initView() {
        fragmentManager = getFragmentManager();
        // The fragment is added only when the container is empty. This keeps a recreated activity,
        // whose fragment manager restores the previous fragment, from stacking a second list on
        // top.
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            currentFragment = DeviceListFragment.loadDataOnce();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, currentFragment)
                    .commit();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    // 如下为实现抽象方法，不需要实际实现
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
