/*
 * Wi-Fi configuration step. It shows the phone's current SSID and takes a password, and the next
 * button passes both to the presenter and reports this step as done. Tapping the SSID row opens
 * the system Wi-Fi settings, and onResume rereads the SSID on return. The next button stays
 * disabled and faded while no SSID is shown.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.view.section;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.WifiUtil;
import com.evrerel.universalapp.smarthome.guide.andlink.presenter.AndlinkPresenter;

/**
 * 配置Wi-Fi步骤
 */
public class SectionConfigWifi extends AddAndlink3DeviceBaseSection {

  private ImageView backButton;
  private TextView ssidText;
  private View ssidView;
  private EditText passwordEdit;
  private View nextButton;

  public static SectionConfigWifi newInstance(AndlinkPresenter presenter) {
    SectionConfigWifi section = new SectionConfigWifi();
    section.setPresenter(presenter);
    return section;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.hardware_fragment_add_device_section_config_wifi, container, false);
    backButton = (ImageView) view.findViewById(R.id.image_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Back goes through the activity's onBackPressed, so the presenter learns of this step via
        // onBackPressed2 before the entry is popped.
        getActivity().onBackPressed();
      }
    });

    ssidText = (TextView) view.findViewById(R.id.text_wifi_ssid);

    ssidView = view.findViewById(R.id.view_wifi_ssid);
    ssidView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The user picks a network in the system settings; the label is refreshed in onResume on
        // return.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
      }
    });

    passwordEdit = (EditText) view.findViewById(R.id.edit_text_wifi_password);
    passwordEdit.setTypeface(Typeface.DEFAULT);

    nextButton = view.findViewById(R.id.button_next_step);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The SSID is taken from the label, so it is exactly what was displayed. setNetInfo comes
        // before onStepAction so the presenter already holds the credentials when the step
        // advances.
        getPresenter().setNetInfo(ssidText.getText().toString(), passwordEdit.getText().toString(), "");
        getPresenter().onStepAction(getStep());
      }
    });

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // onResume runs after onCreateView, so the label and the button already exist here.
    updateWifiSsid();
  }

  /**
   * 更新wifi名称
   */
  private void updateWifiSsid() {
    updateNextButtonState();
    String currentWifiSsid = WifiUtil.getInstance().getCurrentWifiSsid();

    // A null or empty SSID clears the label, which leaves the next button disabled.
    if (currentWifiSsid != null && TextUtils.isEmpty(currentWifiSsid) == false) {
      ssidText.setText(currentWifiSsid);
      updateNextButtonState();
    } else {
      ssidText.setText("");
      updateNextButtonState();
    }
  }

  private void updateNextButtonState() {
    // An empty label gives a disabled button at alpha 0.3; any SSID restores it to enabled at full
    // opacity.
    if (TextUtils.isEmpty(ssidText.getText().toString())) {
      nextButton.setEnabled(false);
      nextButton.setAlpha(0.3f);
    } else {
      nextButton.setEnabled(true);
      nextButton.setAlpha(1.0f);
    }
  }

  @Override
  public int getStep() {
    // Index 3 identifies this step to the presenter in onStepAction and showStepButton.
    return 3;
  }
}
