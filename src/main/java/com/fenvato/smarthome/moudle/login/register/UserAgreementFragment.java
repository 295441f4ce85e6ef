/*
 * Shows the user agreement layout under a title bar whose back icon pops the screen. Each change
 * in its hidden state hides the soft keyboard through hideSoftInput.
 */
package com.fenvato.smarthome.moudle.login.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

/**
 * 用户协议
 */
public class UserAgreementFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_agreement, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is bound in onCreateView, so it is ready when this listener is attached.
        toolbar.setIvLeftClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        pop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs both when the screen is hidden and when it is shown again, and hides the keyboard
        // in either case.
        hideSoftInput();
    }

}
