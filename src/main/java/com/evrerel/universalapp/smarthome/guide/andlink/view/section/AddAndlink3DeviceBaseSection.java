package com.evrerel.universalapp.smarthome.guide.andlink.view.section;

import com.evrerel.universalapp.base.view.BackHandledFragment;
import com.evrerel.universalapp.smarthome.guide.andlink.presenter.AndlinkPresenter;

/**
 * 配网操作流程的抽象化
 */
public abstract class AddAndlink3DeviceBaseSection extends BackHandledFragment implements SectionStep {

  private AndlinkPresenter presenter;

  public void setPresenter(AndlinkPresenter presenter) {
    this.presenter = presenter;
  }

  public AndlinkPresenter getPresenter() {
    return presenter;
  }

  @Override
  public void onBackPressed2() {
    // 直接委托给Presenter进行处理
    if (presenter != null) {
      // The activity calls this just before popping the back stack, so the presenter learns which
      // step is being left and offers its button again (showStepButton).
      presenter.showStepButton(getStep());
    }
  }
}
