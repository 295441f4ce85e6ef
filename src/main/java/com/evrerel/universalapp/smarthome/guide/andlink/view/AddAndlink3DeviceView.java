/*
 * Contract through which the presenter drives the add-device screen: it swaps step fragments,
 * shows connection progress, sets the title bar and bottom button, and closes the page.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrerel.universalapp.smarthome.guide.andlink.model.ConnectingStep;

import java.util.List;

public interface AddAndlink3DeviceView {

  void closePage();

  void popAllFragments();

  void showFragment(Fragment fragment);

  void showConnectingProgress(List<ConnectingStep> connectingProgress);

  void setTitleBarLeftImage(int resourceRes);

  void setTitleBarLeftVisible(boolean visible);

  void setTitleBarRightVisible(boolean visible);

  void setTitleBarImageOnClickListener(View.OnClickListener listener);

  /**
   * 设置标题
   *
   * @param text 标题内容
   */
  void setTitleText(String text);

  void setBottomButton(String text, View.OnClickListener listener);

  void hideBottomButton();

  Context getViewContext();

  /**
   * In the activity this is true when exactly one step fragment is on the back stack.
   */
  boolean isFirstStep();
}
