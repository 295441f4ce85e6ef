/*
 * Last step of adding a doorbell. It binds its views and gives the button a single action: asking
 * the hosting AddDoorbellActivity to return to the first step with gotoFirst. The QR image and
 * detail text are bound but not used here.
 */
package com.fenvato.smarthome.moudle.device.hechang.doorbell.bind;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.smarthome.R;

public class FragmentAddDoorbellThird extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.iv_doorbell_qrcode)
    ImageView ivDoorbellQrcode;
    @BindView(R.id.tv_add_two_detail)
    TextView tvAddTwoDetail;
    @BindView(R.id.btn_add_device)
    Button btnAddDevice;
    /**
     * Set in initData by casting getActivity(), so this fragment works only inside
     * AddDoorbellActivity.
     */
    private AddDoorbellActivity addDoorbellActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_doorbell_third, null);
        // Must come before initListener, which sets a listener on the bound button.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        btnAddDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDoorbellActivity.gotoFirst();
            }
        });

    }

    private void initData() {
        addDoorbellActivity = (AddDoorbellActivity) getActivity();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null.
        unbinder.unbind();
    }
}
