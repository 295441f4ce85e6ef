/*
 * Lets the user pick a new name for a door-lock password entry and saves it to the cloud. The
 * request arrives as JSON under the "data" extra. The list holds the session's family members plus
 * one blank entry at the end. Tapping a member uses that member's relative name. Tapping the blank
 * entry asks for a custom name. saveInCloud sends the request and, only on success, returns the
 * chosen name to the caller and closes the screen.
 */
package com.fenvato.smarthome.moudle.device.gaoshi.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.doorlock.DimpModifyLockPasswordRequest;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the adapter and initData share the members list, so it must be changed in place rather than
 * replaced.
 */
public class RenamePwdIdActivity extends BaseActivity {

    /**
     * Key of the result extra that carries the chosen name back to the caller when the result is
     * RESULT_OK.
     */
    public static final String RESULT_DATA="data";
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;

    private List<EUser> members = new ArrayList<>();
    /**
     * Parsed request from the intent; its userName is overwritten by each selection before it is
     * sent.
     */
    private DimpModifyLockPasswordRequest data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename_pwd_id);
        ButterKnife.bind(this);
        String dataStr=getIntent().getStringExtra("data");
        // A missing or empty extra closes the screen before the adapter or the network call is set
        // up, so data is never used while null.
        if(TextUtils.isEmpty(dataStr)){
            finish();
            return;
        }
        data=JsonUtils.fromJson(dataStr,DimpModifyLockPasswordRequest.class);
        // Cached session members are shown at once, before the refresh in initData returns.
        members.addAll(SessionManager.getUserList());
        // trailing empty entry opens the custom-name dialog
        members.add(new EUser());
        toolbar.setIvLeftClickListener((v) -> finish());
        BaseQuickAdapter adapter=new BaseQuickAdapter<EUser,BaseViewHolder>(R.layout.item_rename_pwdid,members) {
            @Override
            protected void convert(BaseViewHolder helper, EUser item) {
                helper.setText(R.id.tv_name,item.getRelative());
                // The bottom row is the blank custom-name entry, so its divider is hidden; every
                // other row shows it again because holders are recycled.
                if(helper.getAdapterPosition()==members.size()-1){
                    helper.setVisible(R.id.view_line,false);
                }else{
                    helper.setVisible(R.id.view_line,true);
                }
            }
        };
        adapter.setOnItemClickListener((itemAdapter, view, position) -> {
            EUser user=members.get(position);
            // An entry with a non-null id is a listed member, and its relative name becomes the
            // password name with no further prompt.
            if(user.id!=null){
                data.userName=user.getRelative();
                saveInCloud(data);
            }else{
               DialogUtils.showDialogWithExtraItem(this, R.string.custom, R.string.set_pwd_name, 16, R.string.set_pwd_name_tips,
                       (di, which) -> {
                           String pwdName = ((AppBasicDialog) di).getInputText();
                           // Empty input returns without dismissing, so the dialog stays open
                           // until a name is entered or it is cancelled.
                           if (TextUtils.isEmpty(pwdName)) {
                               return;
                           }
                           di.dismiss();
                           data.userName=pwdName;
                           saveInCloud(data);
                       }).show();
            }
        });
        // The adapter is attached here because initData later reaches it through
        // rclContent.getAdapter().
        adapter.bindToRecyclerView(rclContent);
        initData();
    }
    /**
     * data.userName is already set when this runs, and it stays set if the request fails, so a
     * retry sends the newest choice.
     */
    public void saveInCloud(DimpModifyLockPasswordRequest data) {
        showLoading();
        SzsDeviceService.updateDoorLockPasswordData(data, new HttpCallback<DataPageResult<Void>>() {
            @Override
            public void onResponse(DataPageResult<Void> result) {
                showToast("重命名成功");
                closeLoading();
                Intent intent=new Intent();
                intent.putExtra(RESULT_DATA,data.userName);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onError(AppException error) {
                // On failure the screen stays open with no result set, so the user can pick again.
                closeLoading();
                LogUtils.error(TAG, error.getMessage());
                showToast("重命名失败");
            }
        });
    }

    /**
     * On success it clears members, rebuilds the list from the session user list without reading
     * the response payload, and appends the blank entry again so the custom row stays last. On
     * error it keeps the current list.
     */
    private void initData() {
        showLoading();
        FamilyManager.getInstance().queryFamilyMembers(SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<List<EUser>>>() {
            @Override
            public void onResponse(DataResult<List<EUser>> result) {
                closeLoading();
                members.clear();
                members.addAll(SessionManager.getUserList());
                members.add(new EUser());
                rclContent.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(AppException error) {
                closeLoading();
                LogUtils.error(TAG, error.getMessage());
            }
        });
    }

}
