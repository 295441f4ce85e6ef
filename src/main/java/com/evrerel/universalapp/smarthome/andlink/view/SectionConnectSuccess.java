/*
 * Shows the final add-device step once a device has been bound. On view creation it checks that
 * the hosting flow supplies both listeners and closes the activity otherwise. It then takes the
 * device name from the controller, tells the controller the device is connected, and asks the
 * presenter to show this section's step before looking up the widgets.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;

/**
 * 绑定设备成功
 */
public class SectionConnectSuccess extends BaseSection {

    private AddFlowContract.Section controller;
    private SmartHomeDeviceManager smarthomeManager;
    private String nickname;
    private AddFlowContract.View2 presenter;
    private ImageView topImage;
    private TextView tipText;
    private TextView descriptionText;
    private EditText nicknameInput;

    @Override
    public AddFlowConstant.SectionType getSectionType() {
        return AddFlowConstant.SectionType.CONNECT_SUCCESS;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = getStepListener();
        controller = getSectionListener();
        View rootView = inflater.inflate(R.layout.fragment_add_device_siren_connect_device_success,
                container, false);
        // The check comes after inflation so that a view can still be returned while the activity
        // finishes.
        if (presenter == null || controller == null) {
            getActivity().finish();
            return rootView;
        }

        smarthomeManager = SmartHomeDeviceManager.getInstance();
        // The nickname comes from the controller's device name at creation time.
        nickname = controller.getDeviceName();
        // Runs each time the view is created, so recreating the view repeats the call.
        controller.onDeviceConnected();
        // The controller maps this section's type to the step number that the presenter displays.
        presenter.showStep(controller.getStep(getSectionType()));

        topImage = (ImageView) rootView.findViewById(R.id.view_top_image);
        tipText = (TextView) rootView.findViewById(R.id.view_tip);
        // The tip text stays hidden on this screen.
        tipText.setVisibility(View.INVISIBLE);
        descriptionText = (TextView) rootView.findViewById(R.id.view_description);
        nicknameInput = (EditText) rootView.findViewById(R.id.input_device_nickname);
        Button checkButton = (Button) rootView.findViewById(R.id.button_check_device);
        Button addOtherButton = (Button) rootView.findViewById(R.id.button_add_another_device);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
