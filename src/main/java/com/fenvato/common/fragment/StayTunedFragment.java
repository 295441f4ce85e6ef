/*
 * Shows a placeholder page whose only control is a title bar. The view is inflated and its fields
 * bound in onCreateView, used in onViewCreated and unbound in onDestroyView, so the title bar may
 * only be touched between those calls.
 */
package com.fenvato.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.fenvato.smarthome.R;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.views.CustomTitleBar;

/**
 * 敬请期待Fragment
 */
public class StayTunedFragment extends BaseFragment {

    @BindView(R.id.title)
    CustomTitleBar title;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.fenvato.cmdc.R.layout.fragment_stay_tuned, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The left icon finishes the whole host activity, not just this fragment.
        title.setIvLeftClickListener(this::finishActivity);
        // An optional "title" argument replaces the layout's title; a missing or empty value
        // leaves it as is.
        if (null != this.getArguments()) {
            String titleText = this.getArguments().getString("title");
            if (!TextUtils.isEmpty(titleText)) {
                title.setTitle(titleText);
            }
        }
    }

    /**
     * 关闭页面
     */
    private void finishActivity(View view) {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
