/*
 * Builds the "mine" tab, which shows the current user's avatar, nickname and phone and routes taps
 * on its menu rows to other screens. onCreateView inflates and binds the views and registers with
 * the default EventBus, and onDestroyView undoes both, so the pair stays matched each time the
 * view is recreated. User info is read from SessionManager on lazy init and again whenever a
 * ResultArgs event arrives. The family members, address and repair-order rows check for a family
 * first, and only open their screen when no redirect happens.
 */
package com.fenvato.smarthome.moudle.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.ClickUtils;
import com.fenvato.common.utils.ImageLoader;
import com.fenvato.common.views.CircleImageView;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ResultArgs;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.common.WebActivity;
import com.fenvato.smarthome.moudle.family.util.FamilyGate;
import com.fenvato.smarthome.moudle.family.address.FamilySetAddressActivity;
import com.fenvato.smarthome.moudle.family.member.FamilyMembersActivity;
import com.fenvato.smarthome.moudle.mine.AboutActivity;
import com.fenvato.smarthome.moudle.mine.userinfo.UserInfoActivity;
import com.fenvato.smarthome.moudle.quickfix.TotalOrderActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.family_image)
    CircleImageView familyImage;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_family)
    ImageView ivFamily;
    @BindView(R.id.tv_family_title)
    TextView tvFamilyTitle;
    @BindView(R.id.tv_family_tips)
    TextView tvFamilyTips;
    @BindView(R.id.ctl_family)
    ConstraintLayout ctlFamily;
    @BindView(R.id.view_addres)
    FrameLayout viewAddres;
    @BindView(R.id.view_repire)
    FrameLayout viewRepire;
    @BindView(R.id.view_feedback)
    FrameLayout viewFeedback;
    @BindView(R.id.view_help)
    FrameLayout viewHelp;
    @BindView(R.id.view_help2)
    FrameLayout viewHelp2;
    @BindView(R.id.view_about)
    FrameLayout viewAbout;
    @BindView(R.id.ll_mine_top)
    LinearLayout llMineTop;
    /**
     * Keeps the binding returned by ButterKnife.bind so that onDestroyView can clear the view
     * fields. It stays null until onCreateView has run.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_mine, null);
        unbinder = ButterKnife.bind(this, view);
        // Registration is tied to view creation, so events posted before onCreateView or after
        // onDestroyView are not delivered to this fragment.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Fills the user fields from the session, so the bound views must already exist when this
        // runs.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // With no logged-in user, the method returns early and the avatar and text views keep
        // whatever they showed before.
        if (SessionManager.getCurrentUser() == null) {
            return;
        }
        ImageLoader.loadAvatar(getContext(), familyImage, SessionManager.getCurrentUser().icon);
        tvNick.setText(SessionManager.getCurrentUser().nickName);
        tvPhone.setText(SessionManager.getCurrentUser().mobilePhone);
    }

    private void initTitleBar() {
        // The title bar's right text opens the user info screen, the same screen as a tap on the
        // ll_mine_top row.
        title.setTextRightClickListener(v -> onTitleRightClick(v));
    }

    private void onTitleRightClick(View view) {
        // Uses request code 100, the same code the ll_mine_top row uses.
        startActivityForResult(new Intent(getContext(), UserInfoActivity.class), 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUserUpdateEvent(ResultArgs event) {
        refreshUserInfo();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and then drops the EventBus registration, the reverse of the
        // setup in onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);

    }

    /**
     * All nine listed ids arrive here through the binding's debouncing listeners, and the id
     * switch below chooses the destination.
     */
    @OnClick({R.id.ll_top, R.id.ll_mine_top, R.id.view_about, R.id.view_addres, R.id.ctl_family, R.id.view_repire, R.id.view_feedback, R.id.view_help, R.id.view_help2})
    public void onViewClicked(View view) {
        // Taps that ClickUtils reports as too fast are dropped before any navigation or family
        // check.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_mine_top:
                startActivityForResult(new Intent(getContext(), UserInfoActivity.class), 100);
                break;
            case R.id.ctl_family:
                // When redirectIfNoFamily returns true, the method returns at once, so the members
                // screen opens only on false. The address and repair-order cases follow the same
                // rule.
                if (FamilyGate.redirectIfNoFamily(getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), FamilyMembersActivity.class));
                break;
            case R.id.view_addres:
                if (FamilyGate.redirectIfNoFamily(getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), FamilySetAddressActivity.class));
                break;
            case R.id.view_repire:
                if (FamilyGate.redirectIfNoFamily(getActivity())) {
                    return;
                }
                startActivity(new Intent(getContext(), TotalOrderActivity.class));
                break;
            case R.id.view_feedback:
                startActivity(new Intent(getActivity(), FeedbackHWActivity.class));
                break;
            case R.id.view_help:
                // Both help rows open WebActivity with a title, a URL and OPEN_REFRESH set to
                // false. These extra keys must match the ones WebActivity reads.
                Intent newIntent = new Intent(getActivity(), WebActivity.class);
                newIntent.putExtra("TITLE", "使用指南");
                newIntent.putExtra("URL", "http://app.example");
                newIntent.putExtra("OPEN_REFRESH", false);
                startActivity(newIntent);
                break;
            case R.id.view_help2:
                Intent newIntent2 = new Intent(getActivity(), WebActivity.class);
                newIntent2.putExtra("TITLE", "常见问题");
                newIntent2.putExtra("URL", "http://app.example/?type=faq");
                newIntent2.putExtra("OPEN_REFRESH", false);
                startActivity(newIntent2);
                break;
            case R.id.view_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result straight to the superclass and does not inspect request code 100
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
