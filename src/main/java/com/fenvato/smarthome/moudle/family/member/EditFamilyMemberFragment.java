/*
 * Shows one family member's profile, taken from the "user" extra, and lets the viewer change the
 * relation, bind or unbind door lock passwords, or delete the member. Whether the viewer is that
 * member or an admin decides which controls are shown. Relation changes and new passwords come
 * back through onActivityResult with request codes 100 and 101. Network work goes through
 * FamilyMemberPresenter, which reports back through the FamilyMemberView callbacks near the end.
 * Each of those callbacks marks the host activity's result OK so the caller can reload.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.ImageLoader;
import com.fenvato.common.views.CircleImageView;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.common.views.dialog.DismissListener;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.LockPasswordFromUser;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.member.adapter.FamilyLockByEditInfoAdapter;
import com.fenvato.smarthome.moudle.family.member.lockpwd.FamilyMembersLockPwdListActivity;

import java.util.List;

public class EditFamilyMemberFragment extends BaseFragment implements FamilyMemberPresenter.FamilyMemberView {
    /**
     * Held so onDestroyView can release the view bindings made in onCreateView.
     */
    Unbinder unbinder;
    @BindView(R.id.set_img)
    CircleImageView setImg;
    @BindView(R.id.set_familyinfo_name)
    TextView setFamilyinfoName;
    @BindView(R.id.set_familyinfo_phoneNum)
    TextView setFamilyinfoPhoneNum;
    @BindView(R.id.iv_member_right)
    ImageView ivMemberRight;
    @BindView(R.id.layout_remark)
    RelativeLayout layoutRemark;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.tv_relationship)
    TextView tvRelationship;
    private FamilyMemberPresenter presenter;
    /**
     * True when the shown member is the logged-in user; together with isAdmin it picks the
     * controls in initView.
     */
    private boolean isSelf;
    private boolean isAdmin;
    /**
     * Both stay null until the relation picker returns OK, and onSaveClick does nothing while
     * relativeEnum is null.
     */
    private RelativeEnum relativeEnum;
    private String relationName;
    private EUser user;
    private Intent activityIntent;
    @BindView(R.id.tv_relation_lockpwd)
    TextView tv_relation_lockpwd;
    @BindView(R.id.view_line1)
    View viewLine1;
    @BindView(R.id.layout_bind_lockpwd)
    RelativeLayout layoutBindLockpwd;
    @BindView(R.id.rcl_content)
    RecyclerView rclContent;
    /**
     * The first door lock from DeviceManager, or null when there is none; null stops the lock
     * password load and the bind flow.
     */
    private ECommDevice lockDevice;
    FamilyLockByEditInfoAdapter lockPwdAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_family_member, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because initView and setupAdapter read user, isSelf, isAdmin
        // and lockDevice, which it fills.
        presenter = new FamilyMemberPresenter(this, getContext());
        initData();
        initView();
        setupAdapter();
    }

    private void setupAdapter() {
        lockPwdAdapter = new FamilyLockByEditInfoAdapter(isAdmin);
        lockPwdAdapter.bindToRecyclerView(rclContent);
        lockPwdAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_unbind:
                    // The item is fetched only after confirmation, using the position captured
                    // when the unbind view was clicked.
                    DialogUtils.showDialog(getContext(), R.string.unbind_lockpwd_tips, R.string.sure, (dialog, which) -> {
                        dialog.dismiss();
                        LockPasswordFromUser item = (LockPasswordFromUser) adapter.getItem(position);
                        presenter.unbindLockPassword(item);
                    });
                    break;
            }
        });
        // Passwords are loaded only when a door lock exists; otherwise the list stays empty.
        if (lockDevice != null)
            presenter.loadHitLockPasswords(lockDevice.deviceId, user.getUserId(), lockPwdAdapter);
    }

    private void initData() {
        activityIntent = getActivity().getIntent();
        user = activityIntent.getParcelableExtra("user");
        // isSelf is set only on a match; on a mismatch it keeps its default of false.
        if (SessionManager.getCurrentUserId().equals(user.getUserId())) {
            isSelf = true;
        }
        isAdmin = SessionManager.isAdmin();
        List<ECommDevice> lockDevices = DeviceManager.getInstance().getDevicesByType(DeviceTypeEnums.DOOR_LOCK);
        // Only the first door lock is used. With none, the lock password label is hidden.
        if (!lockDevices.isEmpty()) lockDevice = lockDevices.get(0);
        else tv_relation_lockpwd.setVisibility(View.GONE);
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    private void initView() {
        toolbar.setIvLeftClickListener(this::onBackClick);
        toolbar.setTextRightClickListener(this::onSaveClick);
        // The member themself can edit the relation and save from the toolbar, but gets no bottom
        // button. An admin viewing another member also gets the bottom button, which deletes.
        // Anyone else sees a read-only page with the edit arrow hidden.
        if (isSelf) {
            btnSave.setVisibility(View.GONE);
            layoutRemark.setClickable(true);
            toolbar.getTvRight().setVisibility(View.VISIBLE);
            ivMemberRight.setVisibility(View.VISIBLE);
        } else if (isAdmin) {
            layoutRemark.setClickable(true);
            toolbar.getTvRight().setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            ivMemberRight.setVisibility(View.VISIBLE);
        } else {
            layoutRemark.setClickable(false);
            ivMemberRight.setVisibility(View.INVISIBLE);
            toolbar.getTvRight().setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
        }
        // Binding lock passwords is shown only to admins.
        if (!isAdmin) {
            layoutBindLockpwd.setVisibility(View.GONE);
            viewLine1.setVisibility(View.GONE);
        }
        ImageLoader.loadResourceImage(getContext(), setImg, RelativeEnum.getRelationResouse(user.getRelativeEnum()));
        setFamilyinfoName.setText(user.nickName);

        if (!TextUtils.isEmpty(user.mobilePhone)) {
            if (isAdmin || isSelf) {
                setFamilyinfoPhoneNum.setText(user.mobilePhone);
            } else {
                // Masks the middle four of eleven digits for other viewers, for example
                // 12345678901 becomes 123****8901.
                String mobile = user.mobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                setFamilyinfoPhoneNum.setText(mobile);
            }
        }

        tvRelationship.setText(user.getRelative());
    }

    private void onSaveClick(View view) {
        // A save needs a relation picked on this screen, and the current lock password list is
        // sent along with it.
        if (relativeEnum == null) return;
        if (isSelf || isAdmin) {
            presenter.modifyRemark(user.getUserId(), relativeEnum, relationName, lockPwdAdapter.getData());
        }
    }

    private void showDeleteDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(getActivity(), false);
        builder.setMessageRes(R.string.you_sure_delete_familymember);
        builder.setTitleRes(R.string.notice);
        builder.setPositiveButton(R.string.confirm, this::onConfirmDelete);
        builder.setNegativeButton(R.string.cancel, new DismissListener());
        builder.create().show();
    }

    /**
     * The dialog is dismissed first; the presenter then issues the removal for this member's id.
     */
    private void onConfirmDelete(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.removeUser(user.getUserId());
    }

    @OnClick({R.id.layout_bind_lockpwd, R.id.layout_remark, R.id.btn_save})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.layout_bind_lockpwd:
                if (lockDevice == null) {
                    showToast("请先绑定门锁设备!");
                    break;
                }
                Intent intent = new Intent(getContext(), FamilyMembersLockPwdListActivity.class);
                intent.putExtra("DEVICE_ID", lockDevice.deviceId);
                intent.putExtra("user", user);
                // Request code 101 is matched in onActivityResult to append the newly bound
                // password.
                startActivityForResult(intent, 101);
                break;
            case R.id.layout_remark:
                // Request code 100 brings back the chosen relation and its display name.
                startActivityForResult(new Intent(getActivity(), FamilyRelationshipActivity.class), 100);
                break;
            case R.id.btn_save:
                // Delete runs only for an admin viewing another member, matching the button
                // visibility set in initView.
                if (isAdmin && !isSelf)
                    showDeleteDialog();
                break;

        }
    }

    @Override
    public void navigateHome() {
        // Hands back the original launching intent with RESULT_OK, so the caller gets its own
        // extras back, including the member.
        getActivity().setResult(Activity.RESULT_OK, activityIntent);
        getActivity().finish();
    }

    @Override
    public void onRemarkSaved() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onUnbindSuccess(LockPasswordFromUser lockPassword) {
        lockPwdAdapter.getData().remove(lockPassword);
        lockPwdAdapter.notifyDataSetChanged();
        // Marks the result OK at once, so the caller sees the change even if the user leaves
        // without saving.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before any read of data.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 100) {
            // Stores the picked relation for a later toolbar save, and shows the new avatar and
            // label before anything is saved.
            relativeEnum = (RelativeEnum) data.getSerializableExtra("RELATIVE");
            relationName = data.getStringExtra("NAME");
            ImageLoader.loadResourceImage(getContext(), setImg, RelativeEnum.getRelationResouse(relativeEnum));
            tvRelationship.setText(relationName);
        } else if (requestCode == 101) {
            // The result is marked OK whether or not a password came back; only a non-null parcel
            // is appended to the list.
            getActivity().setResult(Activity.RESULT_OK);
            LockPasswordFromUser result = data.getParcelableExtra("result_data");
            if (result != null)
                lockPwdAdapter.addData(result);
        }
    }

}
