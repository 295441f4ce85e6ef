/*
 * Shows a one-item card list whose checkbox tells whether the current home has both a doorbell and
 * a door lock. onViewCreated fills imageIds with a single drawable. onLazyInitView then reads both
 * device ids from DeviceManager and builds a BaseQuickAdapter over imageIds that draws each card
 * from those ids. Views are bound through ButterKnife in onCreateView and released in
 * onDestroyView, so rclContent is only usable between those two calls.
 */
package com.fenvato.smarthome.moudle.home.finder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class FinderFragment extends BaseFragment {
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;
    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views; it stays null until
     * the view is created.
     */
    Unbinder unbinder;
    //当前的门铃设备id
    private String doorbellId;

    //当前的门锁设备id
    private String doorLockId;

    private BaseQuickAdapter adapter;
    /**
     * Backing list of drawable ids for the adapter. onViewCreated clears it before adding, so a
     * recreated view does not add a second card.
     */
    List<Integer> imageIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_finder, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageIds.clear();
        imageIds.add(R.drawable.card1);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadDeviceIds();
        // Each item shows its drawable and a checkbox that is checked, with the on text, only when
        // both ids are non-empty. The ids are read once just above and nothing here reads them
        // again, so later device changes do not show until lazy init runs again.
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_main_head, imageIds) {
            @Override
            protected void convert(BaseViewHolder helper, Integer imageId) {
                bindItem(helper, imageId);
            }

            protected void bindItem(BaseViewHolder holder, Integer imageId) {
                holder.setImageResource(R.id.iv_head,imageId);
                if(!TextUtils.isEmpty(doorbellId) && !TextUtils.isEmpty(doorLockId)){
                    holder.setChecked(R.id.cb_head,true);
                    holder.setText(R.id.cb_head,R.string.checkbox_space_on);
                }else{
                    holder.setChecked(R.id.cb_head,false);
                    holder.setText(R.id.cb_head,R.string.checkbox_space_off);
                }
            }
        };
        rclContent.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> showComingSoonToast(adapter, view, position));
    }

    /**
     * Only the first item reacts to a click, with a toast. With the single image added in
     * onViewCreated, that covers every click.
     */
    private static void showComingSoonToast(BaseQuickAdapter adapter, View view, int position) {
        if(position == 0){
            ToastUtils.getInstance().showToast("功能开发中,敬请期待~");
        }
    }
    private void loadDeviceIds() {
        doorbellId = getDoorbellId();
        doorLockId = getDoorLockId();
    }

    /**
     * Returns the id of the first device of type DOOR_LOCK, or null when there is none. With
     * several locks, only the first in DeviceManager's order is used.
     */
    private String getDoorLockId() {
        List<ECommDevice> doorlocks = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOOR_LOCK);
        if (doorlocks.size() > 0) {
            LogUtils.debug(TAG, "getted doorlock id =" + doorlocks.get(0).deviceId);
            return doorlocks.get(0).deviceId;
        }
        Log.e("nail","getted doorlock id =null");
        return null;
    }

    /**
     * Same pattern as getDoorLockId, but it selects by platform HECHANG instead of by device type.
     */
    private String getDoorbellId() {
        List<ECommDevice> doorbells = DeviceManager.getInstance().getDevicesByPlatform(IotPlatformTypeEnums.HECHANG);
        if (doorbells.size() > 0) {
            return doorbells.get(0).deviceId;
        }
        Log.e("nail","get doorbell = null");
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
