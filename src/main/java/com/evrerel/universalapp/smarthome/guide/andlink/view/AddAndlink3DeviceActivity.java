/*
 * Hosts the Andlink device-adding flow. start() packs the device type, self-discovery flag, device
 * and guide data into an Intent, and initData reads them back. initView builds the title bar,
 * progress list and bottom button, then creates the presenter with those values. The presenter
 * drives the screen through the AddAndlink3DeviceView callbacks: it pushes step fragments onto the
 * back stack and updates the progress list, title and bottom button. presenter.start() is
 * scheduled through ThreadUtil with a 500 ms delay. Back presses notify the fragment registered
 * through setSelectedFragment before popping, and closePage stops the presenter before finishing.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.BackHandledFragment;
import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.guide.andlink.model.ConnectingStep;
import com.evrerel.universalapp.smarthome.guide.andlink.presenter.AndlinkPresenter;
import com.evrerel.universalapp.smarthome.guide.andlink.presenter.AndlinkPresenterImpl;
import com.evrerel.universalapp.smarthome.guide.andlink.presenter.ConnectingProgressListAdapter;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;

import java.util.List;

/**
 * 智能设备添加界面
 */
public class AddAndlink3DeviceActivity extends ZBaseActivity implements BackHandledFragment.BackHandledInterface,
  AddAndlink3DeviceView {

  private ImageView imageTitleLeft;
  private ImageView imageTitleRight;
  private TextView textTitle;
  private RecyclerView progressList;
  private Button buttonFunction;

  private ConnectingProgressListAdapter adapter;
  private AndlinkPresenter presenter;

  /**
   * The step fragment registered through setSelectedFragment; onBackPressed notifies it just
   * before its back-stack entry is popped.
   */
  private BackHandledFragment currentFragment;

  /**
   * initView passes these four values to the presenter's constructor, so initData must have filled
   * them before then.
   */
  private int deviceTypeId;
  private boolean selfDiscovered;
  private IotDevice iotDevice;
  private GuideModel guideModel;

  /**
   * 启动本Activity
   *
   * @param context        上下文
   * @param deviceTypeId   设备类型ID
   * @param isSelfDiscover 是否为自发现的设备
   * @param iotDevice      待添加的设备
   * @param guideModel     引导信息
   */
  public static void start(Context context, int deviceTypeId, boolean isSelfDiscover, IotDevice iotDevice,
                           GuideModel guideModel) {
    Intent starter = new Intent(context, AddAndlink3DeviceActivity.class);
    // Each key here must match the key that initData reads; a mismatch silently yields the Bundle
    // default instead of the passed value.
    starter.putExtra("device.type.id", deviceTypeId);
    starter.putExtra("is.self.discovered", isSelfDiscover);
    starter.putExtra("iot.device", iotDevice);
    starter.putExtra("guide.model", guideModel);
    // Starting an activity from a non-Activity context, such as an application or service context,
    // requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(starter);
  }

  @Override
  protected int getContentViewLayoutId() {
    return R.layout.hardware_activity_add_andlink3_device;
  }

  @Override
  protected void initData(Bundle bundle) {
    // A missing key gives 0 for the type id and false for the flag, because those are the Bundle
    // defaults.
    deviceTypeId = bundle.getInt("device.type.id");
    selfDiscovered = bundle.getBoolean("is.self.discovered");
    // The accessors mirror how the values were stored: the device as a Parcelable and the guide
    // model as a Serializable.
    iotDevice = (IotDevice) bundle.getParcelable("iot.device");
    guideModel = (GuideModel) bundle.getSerializable("guide.model");
  }

  @Override
  protected void initView() {
    imageTitleLeft = (ImageView) this.findViewById(R.id.image_title_left);
    imageTitleRight = (ImageView) this.findViewById(R.id.image_title_right);
    textTitle = (TextView) this.findViewById(R.id.text_title);

    progressList = (RecyclerView) findViewById(R.id.list_connecting_progress);
    adapter = new ConnectingProgressListAdapter(this);
    progressList.setLayoutManager(new LinearLayoutManager(this));
    progressList.setAdapter(adapter);

    buttonFunction = (Button) findViewById(R.id.button_function);

    // The presenter is built only after the views and the adapter exist, because it calls straight
    // back into the view setters below.
    presenter = new AndlinkPresenterImpl(this, deviceTypeId, selfDiscovered, iotDevice, guideModel);

    // The click listener acts only on the left image. setTitleBarImageOnClickListener shares one
    // listener between both images, so clicks on the right image are ignored here.
    presenter.setTitleBar(1, "", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (R.id.image_title_left == v.getId()) {
          onBackPressed();
        }
      }
    });
    // presenter.start() runs through ThreadUtil after a 500 ms delay rather than inline.
    // showFragment hands its work to the UI thread itself, so it can be called from this path.
    ThreadUtil.runInThreadPoolDelayed(new Runnable() {
      @Override
      public void run() {
        presenter.start();
      }
    }, 500L);

  }

  @Override
  public void showConnectingProgress(@NonNull List<ConnectingStep> processSteps) {
    // The adapter is null until initView runs, so progress updates that arrive earlier are
    // dropped.
    if (adapter != null) {
      adapter.updateSteps(processSteps);
    }
  }

  @Override
  public void showFragment(final Fragment fragment) {
    ThreadUtil.runInUIThread(new Runnable() {
      @Override
      public void run() {

        // The transaction is skipped once the activity is finishing or destroyed.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        if (!isDestroyed() && !isFinishing()) {
          FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
          fragmentTransaction.replace(R.id.hardware_fragment_container, fragment);
          // Every shown step adds one back-stack entry, so the entry count equals the number of
          // steps on screen, which isFirstStep and onBackPressed rely on.
          fragmentTransaction.addToBackStack(null);
          fragmentTransaction.commitAllowingStateLoss();
        }

      }
    });
  }

  /**
   * 设置界面选中
   *
   * @param selectedFragment 选中的Fragment view
   */
  @Override
  public void setSelectedFragment(BackHandledFragment selectedFragment) {
    this.currentFragment = selectedFragment;
  }

  @Override
  public void onBackPressed() {
    // With no step fragment pushed, back closes the whole page and stops the presenter. Otherwise
    // the current step is notified first and super pops one entry. For example, with 2 steps
    // pushed, back notifies the top step and leaves 1.
    if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
      closePage();
    } else {
      if (this.currentFragment != null) {
        this.currentFragment.onBackPressed2();
      }
      super.onBackPressed();
    }
  }

  @Override
  public boolean isFirstStep() {
    // True only when exactly one step fragment has been pushed.
    return 1 == getSupportFragmentManager().getBackStackEntryCount();
  }

  @Override
  public void setTitleBarLeftImage(int resourceRes) {
    if (imageTitleLeft != null) {
      imageTitleLeft.setImageResource(resourceRes);
    }
  }

  @Override
  public void setTitleBarLeftVisible(boolean visible) {
    if (imageTitleLeft != null) {
      // INVISIBLE rather than GONE keeps the image's space, so the title layout does not shift.
      imageTitleLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public void setTitleBarRightVisible(boolean visible) {
    if (imageTitleRight != null) {
      imageTitleRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Both images share one listener, so the listener must tell them apart by view id, as the one in
   * initView does.
   */
  @Override
  public void setTitleBarImageOnClickListener(View.OnClickListener listener) {
    if (imageTitleLeft != null) {
      imageTitleLeft.setOnClickListener(listener);
    }
    if (imageTitleRight != null) {
      imageTitleRight.setOnClickListener(listener);
    }
  }

  @Override
  public void setTitleText(String text) {
    if (textTitle != null) {
      textTitle.setText(text);
    }
  }

  @Override
  public void setBottomButton(String text, View.OnClickListener listener) {
    if (buttonFunction != null) {
      buttonFunction.setText(text);
      buttonFunction.setVisibility(View.VISIBLE);
      buttonFunction.setOnClickListener(listener);
    }
  }

  @Override
  public void hideBottomButton() {
    if (buttonFunction != null) {
      // The listener is cleared so that the hidden button cannot trigger a stale action.
      buttonFunction.setVisibility(View.INVISIBLE);
      buttonFunction.setOnClickListener(null);
    }
  }

  @Override
  public Context getViewContext() {
    return this;
  }

  @Override
  public void closePage() {
    // The presenter is stopped before finish(), so it does not keep driving a closing screen.
    presenter.stop();
    finish();
  }

  @Override
  public void popAllFragments() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // popBackStack() only queues a pop, so the count stays unchanged while the loop runs. The loop
    // therefore queues one pop per existing entry; with 3 entries, 3 pops are queued.
    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
      fragmentManager.popBackStack();
    }
  }

  @Override
  protected View getLoadingTargetView() {
    return null;
  }

  @Override
  protected boolean isStatusBarTranslucent() {
    return false;
  }

  @Override
  protected boolean shouldBlockTouch() {
    return false;
  }
}
