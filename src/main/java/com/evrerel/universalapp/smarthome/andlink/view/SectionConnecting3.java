/*
 * Runs the "connecting" step of the add-device flow as a fragment section. It inflates its own
 * header and shows a countdown. When the guide model has a "connecting" page, it also shows a
 * horizontally paged list of tips and a link that opens a bottom "not ready" dialog. The step and
 * section listeners come from the base class and are read once in onCreateView; if either is
 * missing, the host activity is finished. The countdown starts from the controller's timeout and
 * is then refreshed by "connect.device.countdown" events, which arrive only between onStart and
 * onStop while the bus registration and the keep-screen-on flag are held. The dialog's retry
 * button abandons this flow and restarts the direct-connect Wi-Fi guide.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import com.evrerel.universalapp.util.DisplayUtil;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.smarthome.andlink.adapter.TipsAdapter;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;
import com.evrerel.universalapp.smarthome.andlink.model.KeyValueHolder;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.http.repository.GuideHelper;
import com.evrerel.universalapp.smarthome.view.SpacesItemDecoration;
import com.evrerel.universalapp.util.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SectionConnecting3 extends BaseSection {

  View rootView;
  private TextView countdownText;
  /**
   * Step listener; here it is used only to hide the host's title bar, since this layout brings its
   * own back button.
   */
  private AddFlowContract.View2 presenter;
  /**
   * Section listener that supplies the timeout and the device type id and name, and starts or
   * cancels the connection.
   */
  private AddFlowContract.Section controller;
  private RecyclerView tipsRecycler;
  private TipsAdapter tipsAdapter;
  private ImageView titleBackButton;
  private TextView pageNumText, notReadyDescText;
  private LinearLayoutManager layoutManager;
  /**
   * Set only when guideModel is non-null and has a "connecting" page; the scroll listener and the
   * failed dialog read it, and both can only run after it was found.
   */
  private GuidePage guidePage;
  private GuideModel guideModel;
  /**
   * Kept so a second open can close the previous dialog first, and so onDestroyView can close one
   * still on screen.
   */
  private Dialog failedDialog;

  private EventBus eventBus = EventBus.getDefault();
  /**
   * Default window of 60 s in milliseconds, replaced by the guide model's window period in
   * onCreateView.
   */
  private int countdownMillis = 60 * 1000;
  private int elapsedTime = 0;

  @Override
  public AddFlowConstant.SectionType getSectionType() {
    return AddFlowConstant.SectionType.CONNECTING;
  }

  /**
   * Must be called before onCreateView; with a null model the section shows no tips and no
   * countdown, and never starts listening.
   */
  public void setGuideModel(GuideModel guideModel) {
    this.guideModel = guideModel;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    presenter = getStepListener();
    controller = getSectionListener();

    // Inflated before the listener check so even the early-exit path returns a view.
    rootView = inflater.inflate(R.layout.hardware_fragment_add_device_section_connecting2, container, false);
    if (presenter == null || controller == null) {
      getActivity().finish();
      return rootView;
    }

    presenter.setTitleBarVisibility(View.GONE);

    initViews();
    if (guideModel != null) {
      this.guidePage = GuideHelper.findGuidePage(guideModel, "connecting");
      // An empty tip list leaves the recycler without an adapter or layout manager.
      if (guidePage != null && guidePage.getGuideTipList().size() > 0) {
        tipsAdapter = new TipsAdapter(getActivity(), guidePage.getGuideTipList()
            , 15, 17, guideModel.getDeviceTypeId());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tipsRecycler.setLayoutManager(layoutManager);
        // With several tips, spacing and a PagerSnapHelper make each swipe settle on exactly one
        // tip, and the page counter is shown; a single tip hides the counter.
        if (guidePage.getGuideTipList().size() > 1) {
          pageNumText.setVisibility(View.VISIBLE);
          tipsRecycler.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(getActivity(), 12.0F)));
          PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
          pagerSnapHelper.attachToRecyclerView(tipsRecycler);
        } else {
          pageNumText.setVisibility(View.GONE);
        }
        tipsRecycler.setAdapter(tipsAdapter);
      }

      // The not-ready link is the only way to open the failed dialog, so that dialog only appears
      // when guidePage is non-null.
      if (guidePage != null && !TextUtils.isEmpty(guidePage.getNotReadyDesc())) {
        notReadyDescText.setText(guidePage.getNotReadyDesc());
        notReadyDescText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            showFailedDialog();
          }
        });
      } else {
        // INVISIBLE rather than GONE keeps the link's space in the layout.
        notReadyDescText.setVisibility(View.INVISIBLE);
      }
      // The window period is in seconds, so a period of 90 gives 90000.
      countdownMillis = guideModel.getWindowPeriod() * 1000;
      // Looked up here rather than in initViews; showCountdown relies on it, so it must be
      // assigned before the first call just below.
      countdownText = (TextView) rootView.findViewById(R.id.text_view_countdown_second);
      showCountdown(String.valueOf(controller.getTimeoutSeconds()));
      // Started only after the countdown view exists, so countdown events arriving later have a
      // view to update.
      controller.startListening();
    }

    return rootView;
  }

  private void initViews() {
    titleBackButton = rootView.findViewById(R.id.image_title_back);
    titleBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });
    tipsRecycler = rootView.findViewById(R.id.rv_tips);
    pageNumText = rootView.findViewById(R.id.num_tv);
    notReadyDescText = rootView.findViewById(R.id.tv_not_ready_desc);
    // Recomputes the page counter when a swipe comes to rest; the counter uses the first fully
    // visible tip, so position 0 shows "1/N".
    tipsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Only reached after scrolling, which needs the adapter, and the adapter is set only
          // when guidePage exists.
          LinearLayoutManager linearLayoutManager = (LinearLayoutManager) tipsRecycler.getLayoutManager();
          int firstItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
          linearLayoutManager.findLastCompletelyVisibleItemPosition();
          int totalCount = guidePage.getGuideTipList().size();
          setPageIndicatorText(pageNumText, totalCount, firstItemPosition + 1);
        }
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // The screen stays on while the section is started so the countdown remains visible; the flag
    // is cleared again in onStop.
    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // EventBus throws if the same subscriber registers twice, so this check keeps repeated onStart
    // calls harmless.
    if (!eventBus.isRegistered(this)) {
      eventBus.register(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    releaseWindowAndEvents();
  }

  @Override
  public void onDestroyView() {
    // Dismissing before the view goes away keeps the dialog window from outliving the fragment's
    // views.
    if (failedDialog != null && failedDialog.isShowing()) {
      failedDialog.dismiss();
    }
    super.onDestroyView();
  }

  private void releaseWindowAndEvents() {
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (eventBus.isRegistered(this)) {
      eventBus.unregister(this);
    }
  }

  private void showCountdown(final String seconds) {
    // Posted to the UI thread so callers off the main thread can use it; the text comes from a
    // format resource with the seconds inserted.
    ThreadUtil.runInUIThread(new Runnable() {
      @Override
      public void run() {
        countdownText.setText(String.format(getString(R.string.hardware_add_device_countdown), seconds));
      }
    });
  }

  // Only countdown events update the countdown text.
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(KeyValueHolder.KeyValue event) {
    // The key names the event type and the value carries the seconds text.
    switch (event.getKey()) {
      // The value is passed through unchanged as the displayed seconds text.
      case "connect.device.countdown":
        showCountdown(event.getValue());
        break;
      default:
        break;
    }
  }

  private void showFailedDialog() {
    // Closes a dialog that is still open so only one is on screen at a time.
    if (failedDialog != null && failedDialog.isShowing()) {
      failedDialog.dismiss();
    }
    failedDialog = new Dialog(getActivity(),
        R.style.dialog_noframe);
    failedDialog.setContentView(R.layout.hardware_add_failed_dialog);
    failedDialog.getWindow().setWindowAnimations(R.style.anim_bottom_dialog);

    // Stretches the dialog to the full screen width and pins it to the bottom with content height,
    // using the window animation set just above.
    WindowManager.LayoutParams layoutParams = failedDialog.getWindow()
        .getAttributes();
    layoutParams.width = this.getResources().getDisplayMetrics().widthPixels;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.gravity = Gravity.BOTTOM;
    failedDialog.getWindow().setAttributes(layoutParams);
    TextView title = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_title);
    TextView cancel = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_cancel);
    RecyclerView tipsRecycler = failedDialog.findViewById(R.id.rv_tips);
    RelativeLayout moreTip = failedDialog.findViewById(R.id.rl_more_tip);
    TextView moreText = failedDialog.findViewById(R.id.tip_num_tv);
    TextView title1 = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_title1);
    // With no not-ready tips the list stays empty and both titles keep their layout defaults.
    if (guidePage.getNotReadyTips().size() > 0) {
      final TipsAdapter tipsAdapter = new TipsAdapter(getActivity(), guidePage.getNotReadyTips()
          , 14, guideModel.getDeviceTypeId(), 2);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      tipsRecycler.setLayoutManager(layoutManager);
      // With several tips, the plain title is hidden, the second title carries the description and
      // a counter starts at "1/N". With one tip, the plain title shows the description and the
      // counter row is hidden.
      if (guidePage.getNotReadyTips().size() > 1) {
        moreTip.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        title1.setText(guidePage.getNotReadyDesc());
        tipsRecycler.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(getActivity(), 12.0F)));
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(tipsRecycler);
        setPageIndicatorText(moreText, guidePage.getNotReadyTips().size(), 1);
        tipsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
          }

          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
              // Reads the dialog's own recycler, which shadows the fragment field of the same
              // name.
              LinearLayoutManager linearLayoutManager = (LinearLayoutManager) tipsRecycler.getLayoutManager();
              int firstItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
              int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
              int totalCount = guidePage.getNotReadyTips().size();
              AppLogger.getLogger("XMLZigbeeGuideActivity").logDebug("jdoe=first = " + firstItemPosition + "end = " + lastItemPosition);
              setPageIndicatorText(moreText, totalCount, firstItemPosition + 1);
            }
          }
        });
      } else {
        title.setVisibility(View.VISIBLE);
        title.setText(guidePage.getNotReadyDesc());
        moreTip.setVisibility(View.GONE);
      }
      tipsRecycler.setAdapter(tipsAdapter);
    }

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        failedDialog.dismiss();
      }
    });
    TextView retry = failedDialog.findViewById(R.id.dialog_camera_ensure_retry);
    if (!guidePage.getNotReadyRetryShow()) {
      retry.setVisibility(View.GONE);
    }
    // Order matters: the dialog closes and connecting is cancelled before the activity finishes.
    // getActivity() still returns the finishing activity, because finish() only schedules its
    // destruction, so the new guide can still be launched from it.
    retry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        failedDialog.dismiss();
        controller.cancelConnecting();
        getActivity().finish();
        PublicDirectConnectWifiDeviceGuideActivity.start(getActivity()
            , String.valueOf(controller.getDeviceTypeId()), controller.getDeviceName(), ""
            , false, null, guideModel);
      }
    });
    failedDialog.show();
  }

  // Shows "index/total" with the first character highlighted and enlarged.
  private void setPageIndicatorText(TextView textView, int total, int index) {
    // For index 3 and total 5 the text is "3/5" and only "3" gets the colour and the 18 dp size;
    // with index 10 only the "1" is styled. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right
    // after the first character join the span.
    String text = index + "/" + total;
    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.sm_gray_24));
    ssb.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtil.dpToPx
        (getActivity(), 18.0F));
    ssb.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    textView.setText(ssb);
  }

}
