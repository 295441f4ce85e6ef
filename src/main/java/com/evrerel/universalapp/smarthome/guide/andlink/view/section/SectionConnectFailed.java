/*
 * Connection-failure step. It hides the device-name row, sends taps on the top finish view to
 * presenter.refreshView, and reports retry taps to onStepAction with this step's id.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.view.section;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.guide.andlink.presenter.AndlinkPresenter;

/**
 * 连接失败步骤
 */
public class SectionConnectFailed extends AddAndlink3DeviceBaseSection {

  public static SectionConnectFailed newInstance(AndlinkPresenter presenter) {
    SectionConnectFailed section = new SectionConnectFailed();
    section.setPresenter(presenter);
    return section;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_add_device_siren_connect_device_failed2, container, false);
    // INVISIBLE rather than GONE keeps the row's space, so the rest of the layout does not move
    // up.
    view.findViewById(R.id.llay_device_name).setVisibility(View.INVISIBLE);
    view.findViewById(R.id.view_top_finish).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getPresenter().refreshView();
      }
    });

    view.findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The presenter decides what retry does from the step id 8.
        getPresenter().onStepAction(getStep());
      }
    });

    return view;
  }

  @Override
  public int getStep() {
    // Id 8 is what the presenter receives both from onStepAction here and from showStepButton when
    // back is pressed.
    return 8;
  }
}
