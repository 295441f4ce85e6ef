/*
 * Shows, for one doorbell device, which family members get its incoming-call ring, and lets the
 * user switch each member on or off. onCreate finds the device from the intent, builds a list
 * adapter and then loads the settings from DoorBellService. A checkbox tap may first ask for
 * confirmation in a dialog, then posts the new state for that one member. The adapter's item list
 * is the shared state: queryDatas fills it, the click handler reads it to decide on the warning,
 * and switchUserIncommingCallSetting updates one entry after the server answers.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CircleImageView;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorbell.DoorBellInCommingCallSettingVo;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.DoorBellService;

import java.util.ArrayList;
import java.util.List;

public class IncommingCallSettingActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;
    /**
     * Found in initData from the DEVICE_ID extra. Every later service call reads its deviceId, so
     * the activity closes before building the list when it is null.
     */
    ECommDevice commDevice;
    BaseQuickAdapter<DoorBellInCommingCallSettingVo, BaseViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomming_call_setting);
        ButterKnife.bind(this);

        title.setIvLeftClickListener(view -> finish());
        initData();
        // With no matching device, the adapter and the query are skipped, since both need
        // commDevice.
        if (commDevice == null)
        {
            this.finish();
            return;
        }

        adapter = new BaseQuickAdapter<DoorBellInCommingCallSettingVo, BaseViewHolder>(R.layout.adapter_item_incomming_call_setting)
        {
            @Override
            protected void convert(BaseViewHolder helper, DoorBellInCommingCallSettingVo item) {
                helper.addOnClickListener(R.id.cb_incommig_call_setting);
                helper.setText(R.id.tv_relationship,item.getRelativeName());
                helper.setText(R.id.tv_phone,item.mobilePhone);
                CircleImageView circleImageView = helper.getView(R.id.civ_head);
                // The signed-in user's row is drawn in the primary color. Rows are recycled, so
                // the else branch must reset the border and text colors, or a reused view would
                // keep the highlight.
                if (item.userId == SessionManager.getCurrentUser().id.longValue())
                {
                    int color = ResUtils.getColor2(R.color.colorPrimary);
                    circleImageView.setBorderColor(color);
                    helper.setTextColor(R.id.tv_relationship,color);
                    helper.setTextColor(R.id.tv_phone,color);
                }
                else
                {
                    circleImageView.setBorderColor(ResUtils.getColor2(R.color.transparent));
                    helper.setTextColor(R.id.tv_relationship,ResUtils.getColor2(R.color.text_color_content));
                    helper.setTextColor(R.id.tv_phone,ResUtils.getColor2(R.color.text_color_content_66));
                }
                helper.setImageResource(R.id.civ_head,item.getRelativeEnum().getRelativeImgResource());
                // Only the exact string "on" shows as checked; any other value, including null,
                // shows unchecked.
                helper.setChecked(R.id.cb_incommig_call_setting,"on".equals(item.doorBellRingStatus));
            }
        };

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (ClickUtils.isFastClick(view))
                return;
            switch (view.getId())
            {
                case R.id.cb_incommig_call_setting:
                    List<DoorBellInCommingCallSettingVo> datas = this.adapter.getData();
                    // warn only when the last switched-on user is being switched off
                    boolean show_can_not_get_message_dialog = true;
                    // The list statuses still hold the state from before this tap. The flag ends
                    // true only when the tapped row is on and no other row is on. With statuses
                    // [on, off, off], tapping row 0 keeps the flag true, so the dialog appears.
                    // Tapping row 1 reaches its off status and clears the flag. With [on, on,
                    // off], tapping row 0 finds row 1 on and clears the flag.
                    for (int i = 0;i<datas.size();i++)
                    {
                        if ("on".equals(datas.get(i).doorBellRingStatus))
                        {
                            if (i != position)
                                show_can_not_get_message_dialog = false;
                        }
                        else
                        {
                            if (i == position)
                            {
                                show_can_not_get_message_dialog = false;
                                break;
                            }
                        }
                    }

                    if (show_can_not_get_message_dialog)
                    {
                        // Confirming sends the change. Cancelling flips the checkbox back, because
                        // the tap had already toggled it while the stored status stayed the same.
                        DialogUtils.showDialogWithCancel(this, R.string.doorbell_incomming_call_setting_tips, R.string.sure, (dialog, which) -> {
                            dialog.dismiss();
                            switchUserIncommingCallSetting((CheckBox) view,position);
                        }, (dialog, which) -> {
                            dialog.dismiss();
                            ((CheckBox)view).setChecked(!((CheckBox) view).isChecked());
                        });
                        return;
                    }
                    switchUserIncommingCallSetting((CheckBox) view,position);

                    break;
            }
        });

        adapter.bindToRecyclerView(rclContent);
        adapter.setEmptyView(R.layout.empty_view);
        queryDatas();
    }

    /**
     * Sends the checkbox's current state for the member at position, together with the current
     * family and device ids. On a response, the member's stored status takes the sent value and
     * the row is redrawn. On an error, the checkbox is flipped back to match the unchanged stored
     * status, and either the server's message or a generic failure text is shown.
     */
    final void switchUserIncommingCallSetting(CheckBox checkBox,int position)
    {
        DoorBellInCommingCallSettingVo user = adapter.getItem(position);

        showLoading();
        DoorBellInCommingCallSettingVo param = new DoorBellInCommingCallSettingVo();
        // The checkbox has already toggled when this runs, so its state is the target: checked
        // sends "on", unchecked sends "off".
        param.switchStatus = checkBox.isChecked()?"on":"off";
        param.userId = user.userId;
        param.familyId = SessionManager.currentFamily.id;
        param.deviceId = commDevice.deviceId;
        DoorBellService.setDoorBellInCommingCallStatusForUser(param,new HttpCallback<DataPageResult<Void>>(){

            @Override
            public void onResponse(DataPageResult<Void> objectDataPageResult) {
                closeLoading();
                user.doorBellRingStatus = param.switchStatus;
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                closeLoading();
                checkBox.setChecked(!checkBox.isChecked());
                if (e.isBussinessError()) {
                    showToast(e.getCloudErrorMessage());
                } else {
                    showToast(R.string.setting_failed);
                }
            }
        });
    }

    /**
     * 获取外面传来的数据
     */
    private void initData() {
        // Whatever the lookup returns for this id, a null device makes onCreate finish the
        // activity.
        String deviceId = getIntent().getStringExtra("DEVICE_ID");
        commDevice = DeviceManager.getInstance().findDevice(deviceId);
    }

    private void queryDatas()
    {
        showLoading();
        DoorBellService.queryDoorBellInCommingCallSettings(SessionManager.currentFamily.id,commDevice.deviceId,new HttpCallback<DataPageResult<DoorBellInCommingCallSettingVo>>(){

            @Override
            public void onResponse(DataPageResult<DoorBellInCommingCallSettingVo> pageResult) {
                closeLoading();
                // A response that is not successful leaves the list as it was and shows no
                // message.
                if (pageResult.isSuccess())
                {
                    List<DoorBellInCommingCallSettingVo> datas = new ArrayList<>();
                    // Two passes keep the server's order within each group: first the rows whose
                    // userId matches the signed-in user, then all the others. For example, rows
                    // for users [7, 3, 9] with current user 3 become [3, 7, 9]. Null or empty rows
                    // give an empty list, so the empty view set in onCreate is shown.
                    if (pageResult.rows != null && pageResult.rows.size()>0)
                    {
                        for (int i=0;i<pageResult.rows.size();i++)
                        {
                            if (pageResult.rows.get(i).userId == SessionManager.getCurrentUser().id.longValue())
                                datas.add(pageResult.rows.get(i));
                        }

                        for (int i=0;i<pageResult.rows.size();i++)
                        {
                            if (pageResult.rows.get(i).userId != SessionManager.getCurrentUser().id.longValue())
                                datas.add(pageResult.rows.get(i));
                        }
                    }
                    adapter.setNewData(datas);
                }
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                closeLoading();
                // Business errors show the cloud's own message; other failures show the
                // exception's error message.
                if (e.isBussinessError()) {
                    showToast(e.getCloudErrorMessage());
                } else {
                    showToast(e.getErrorMessage());
                }
            }
        });
    }
}
