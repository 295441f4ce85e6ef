/*
 * Shows the current family: a name row, a member list and, when the presenter reports a lock
 * device, a list of guest lock passwords. Both lists are inner RecyclerViews inflated as header
 * views of one outer RecyclerView and handed to FamilyMemberPresenter2, which calls back through
 * FamilyMemberView. Child screens are started with request codes, and onActivityResult refreshes
 * the matching part on RESULT_OK. Admins may rename, invite and dissolve; other members get leave
 * instead of dissolve, and no rename or invite. The lock-password cache is cleared when the
 * activity is destroyed.
 */
package com.fenvato.smarthome.moudle.family.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.common.views.dialog.StringSelectDialog;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.device.doorlock.PasswordSourceEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.member.adapter.FamilyLockAdapter;
import com.fenvato.smarthome.moudle.family.member.adapter.FamilyMemAdapter;
import com.fenvato.smarthome.moudle.family.member.invite.InvitefamilyActivcity;
import com.fenvato.smarthome.moudle.family.member.lockpwd.FamilyMembersListActivity;
import com.fenvato.smarthome.moudle.family.member.lockpwd.LockPasswordCache;
import com.fenvato.smarthome.moudle.home.HomeActivity;

/**
 * 家庭成员菜单
 */
public class FamilyMembersActivity extends BaseActivity implements View.OnClickListener, FamilyMemberPresenter2.FamilyMemberView {
    /**
     * Holds the ButterKnife binding so onDestroy can release the bound view fields.
     */
    private Unbinder unbinder;

    @BindView(R.id.title)
    CustomTitleBar toolbar;

    @BindView(R.id.rcl_content)
    RecyclerView rcl_content;
    /**
     * Not bound by ButterKnife: both are found inside inflated header views, and guestRecycler
     * stays null when there is no lock device.
     */
    RecyclerView memberRecycler;
    RecyclerView guestRecycler;

    /**
     * Outer adapter with no items added here. Its header views make up the whole visible list, so
     * convert and bindItem have nothing to do.
     */
    BaseQuickAdapter<String, BaseViewHolder> adapter;

    // 家庭名
    private String familyName;
    @BindView(R.id.set_familyinfo_familyname)
    TextView setFamilyinfoFamilyname;

    @BindView(R.id.layout_familyname)
    LinearLayout layoutFamilyname;

    private FamilyMemberPresenter2 presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_members);
        // Order matters: views must be bound before setupToolbar touches them, and the presenter
        // must exist before setupToolbar and setupRecyclerViews query it.
        unbinder = ButterKnife.bind(this);
        presenter = new FamilyMemberPresenter2(this, this);
        setupToolbar();
        setupRecyclerViews();
        presenter.loadFamilyMembers(true);
    }

    private void setupRecyclerViews() {
        rcl_content.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.empty_view) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String s) {
                bindItem(baseViewHolder, s);
            }

            protected void bindItem(BaseViewHolder baseViewHolder, String s) {

            }
        };

        // 添加家庭成员列表
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the header's root layout params from XML are not
        // resolved against rcl_content.
        View memberView = layoutInflater.inflate(R.layout.view_family_member, null, false);
        memberRecycler = (RecyclerView) memberView.findViewById(R.id.rcl_data);
        adapter.addHeaderView(memberView);
        presenter.bindMemberList(memberRecycler);
        // The guest section is added only when the presenter reports a lock device. It reuses the
        // member layout and replaces its heading with the family-visitor label.
        if (presenter.getLockDevice() != null) {
            // 访客密码列表
            View headerView = layoutInflater.inflate(R.layout.view_family_member, null, false);
            guestRecycler = (RecyclerView) headerView.findViewById(R.id.rcl_data);
            ((TextView) headerView.findViewById(R.id.family_member)).setText("家庭访客");
            adapter.addHeaderView(headerView);
            presenter.bindLockList(guestRecycler);
        }
        // Binding comes after both addHeaderView calls, so the adapter attaches with its headers
        // already in place.
        adapter.bindToRecyclerView(rcl_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache that FamilyMemberPresenter fills on unbind, so its entries do not carry
        // over past this screen.
        LockPasswordCache.clear();
        unbinder.unbind();
    }

    private void setupToolbar() {
        EFamily family = SessionManager.currentFamily;
        if (null == family) { // 如果当前家庭为空，直接退出界面
            finish();
            return;
        }

        setFamilyinfoFamilyname.setText(family.name);
        // Admins see both title-bar icons. For others the right icon stays for leaving, the invite
        // icon turns invisible but keeps its space, and the family name loses its compound
        // drawables.
        if (presenter.isCurrentUserAdmin()) {
            toolbar.getIvRight().setVisibility(View.VISIBLE);
            toolbar.getIvRight2().setVisibility(View.VISIBLE);
        } else {
            toolbar.getIvRight().setVisibility(View.VISIBLE);
            toolbar.getIvRight2().setVisibility(View.INVISIBLE);
            setFamilyinfoFamilyname.setCompoundDrawables(null, null, null, null);
        }
        toolbar.setIvLeftClickListener(view -> onBackClick(view));
        toolbar.setIv2RightClickListener(view -> onInviteClick(view));
        toolbar.setIvRightClickListener(view -> onRightClick(view));
    }

    private void onBackClick(View view) {
        finish();
    }

    // 邀请成员
    private void onInviteClick(View view) {
        Intent intent = new Intent(this, InvitefamilyActivcity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * The same right icon dissolves the family for admins and leaves it for everyone else.
     */
    private void onRightClick(View view) {
        if (!presenter.isCurrentUserAdmin()) {
            showLeaveDialog();
        } else {
            showDissolveDialog();
        }
    }

    // 显示解散对话框
    private void showDissolveDialog() {
        // Dissolving is refused with a toast when DeviceManager holds any device or the family has
        // a non-empty address; only when both checks pass is the confirm dialog shown.
        if (!DeviceManager.getInstance().getDevices().isEmpty()) {
            showToast("家庭中有智能设备，无法解散");
            return;
        }

        if (!TextUtils.isEmpty(SessionManager.currentFamily.address)) {
            showToast("您家庭为办理套餐家庭，无法解散");
            return;
        }

        DialogUtils.showDialogWithSubtitle(this, R.string.notice, R.string.dissolve_family_confirm_tip, R.string.dialog_sure, (dialogInterface, i) -> onDissolveConfirmed(dialogInterface, i));
    }

    private void onDissolveConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        presenter.dissolveFamily();
    }

    // 显示离开、退出对话框
    private void showLeaveDialog() {
        DialogUtils.showDialogWithSubtitle(this, R.string.notice, R.string.dissolve_family_confirm_tip2, R.string.dialog_sure,
                (dialogInterface, i) -> onLeaveConfirmed(dialogInterface, i));
    }

    private void onLeaveConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        presenter.quitFamily();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen causes no refresh.
        if (RESULT_OK != resultCode) {
            return;
        }

        // 如果从查看成员、邀请家人进来，都刷新下列表
        switch (requestCode) {
            // Code 0 comes from onInviteClick.
            case 0: {// 邀请家人
                presenter.loadFamilyMembers(false);
            }
            break;
            // Code 1 comes from onMemberClicked.
            case 1: {//编辑家庭成员
                presenter.refreshMemberList();
                // 有可能删除绑定的用户，所以刷新门锁密码列表
                presenter.loadNoBindLockPasswords();
            }
            break;
            // The new name is read from SessionManager.currentFamily, not from the result intent.
            case 2: {
                // 编辑完家庭名称
                familyName = SessionManager.currentFamily.name;
                setFamilyinfoFamilyname.setText(familyName);
            }
            break;
            // Code 3 comes from onLockPasswordClicked. This case has no break and falls into
            // default, which only breaks.
            case 3: { // 关联家庭
                presenter.refreshLockPasswords();
            }
            default:
                break;
        }
    }

    @Override
    @OnClick(R.id.layout_familyname)
    public void onClick(View view) {
        // Only admins get the rename dialog; for other members the tap does nothing. The dialog's
        // input text goes straight to presenter.renameFamily.
        if (view.getId() == R.id.layout_familyname) {
            if (presenter.isCurrentUserAdmin()) {
                DialogUtils.showDialogWithExtraItems(this, R.string.family_name, R.string.family_name_set,
                        20, R.string.family_check_length, InputType.TYPE_CLASS_TEXT, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                AppBasicDialog appBasicDialog = (AppBasicDialog) dialogInterface;
                                String inputText = appBasicDialog.getInputText();
                                presenter.renameFamily(inputText);
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onFamilyExited() {
        // Opens HomeActivity without finishing this activity.
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void showCurrentUser(EUser user) {
        // 0 and 8 are View.VISIBLE and View.GONE. Unlike setupToolbar, non-admins here lose the
        // invite icon's space as well.
        ClickUtils.setVisibility(toolbar.getIvRight(), 0);
        if (presenter.isCurrentUserAdmin()) {
            ClickUtils.setVisibility(toolbar.getIvRight2(), 0);
        } else {
            ClickUtils.setVisibility(toolbar.getIvRight2(), 8);
        }
    }

    @Override
    public void onFamilyRenamed(String familyName) {
        setFamilyinfoFamilyname.setText(familyName);
    }

    @Override
    public void onMemberClicked(FamilyMemAdapter familyMemAdapter, View view, int position) {
        // Passes the tapped member as the user extra and waits for request code 1.
        Intent intent = new Intent(FamilyMembersActivity.this, EditFamilyMemberActivity.class);
        intent.putExtra("user", familyMemAdapter.getItem(position));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onLockPasswordClicked(FamilyLockAdapter familyLockAdapter, ECommDevice device, View view, int position) {
        ENetopenLockPassword password = familyLockAdapter.getItem(position);
        // A tap on a position with no item is ignored.
        if (password == null) {
            return;
        }
        // The dialog offers a single action whose label depends on the password's source:
        // passwords from the lock get an associate-with-family-member action, and others get a
        // delete action. The callback ignores type and stringData and branches on the source
        // again.
        new StringSelectDialog(FamilyMembersActivity.this, new StringSelectDialog.StringSelectCallback() {
            @Override
            public void dialogClickCallBack(int type, String stringData) {
                if (password.getPasswordSource() == PasswordSourceEnums.LOCK) {
                    // Opens the member picker with the password id, the device id, and the
                    // password's createTime and expired as its time range, expecting request code
                    // 3.
                    Intent intent = new Intent(FamilyMembersActivity.this, FamilyMembersListActivity.class);
                    intent.putExtra("lock_pwd", password.passwordId);
                    intent.putExtra("DEVICE_ID", device.deviceId);
                    intent.putExtra("DEVICE_STARTTIME", password.createTime);
                    intent.putExtra("DEVICE_ENDTIME", password.expired);
                    startActivityForResult(intent, 3);
                } else {
                    // Deletion is by adapter position, so the presenter's list must keep the same
                    // order until the dialog is answered.
                    presenter.deleteLockPassword(position);
                }
            }
        }, password.getPasswordSource() == PasswordSourceEnums.LOCK ? "关联家庭成员" : "删除").show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the lock passwords when the activity is brought back with a new intent.
        if (presenter != null) {
            presenter.refreshLockPasswords();
        }
    }
}
