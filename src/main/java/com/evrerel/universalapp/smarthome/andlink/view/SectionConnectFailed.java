/*
 * Fragment section shown inside the add flow when connecting fails. It titles the host screen
 * through the step listener and shows a failure message, with the controller's error text appended
 * when there is one. Retry asks the host to switch to the controller's current fragment, and
 * cancel finishes the host activity.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;

/**
 * 失败页面
 */
public class SectionConnectFailed extends BaseSection {

    private AddFlowContract.View2 view;
    private AddFlowContract.Section presenter;

    @Override
    public AddFlowConstant.SectionType getSectionType() {
        return AddFlowConstant.SectionType.CONNECT_FAILED;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_device_siren_connect_device_failed, container, false);

        view = getStepListener();
        presenter = getSectionListener();
        // The section needs both listeners, so without either the host activity is finished and
        // the bare layout is returned.
        if (null == view || null == presenter) {
            getActivity().finish();
            return root;
        }
        view.setTitle(presenter.getSectionTitle(getSectionType()));

        String failedMsg = getString(R.string.connect_device_failed);
        TextView tvTitle = (TextView) root.findViewById(R.id.text_error);
        tvTitle.setText(failedMsg);

        // Example: the error "timeout" gives the default text followed by ":timeout"; a null or
        // empty error leaves the default text alone.
        if(!TextUtils.isEmpty(presenter.getErrorMessage())){
            tvTitle.setText(new StringBuffer(failedMsg).append(":").append(presenter.getErrorMessage()).toString());
        }

        root.findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.switchSection(presenter.getFragment());
            }
        });
        root.findViewById(R.id.button_cancel_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return root;
    }
}
