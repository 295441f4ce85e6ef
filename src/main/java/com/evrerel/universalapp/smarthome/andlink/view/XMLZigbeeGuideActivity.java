/*
 * Shows one page of a multi-page device-joining guide held in a GuideModel, chosen by index, for a
 * list of parent device ids. start packs these values into intent extras. initData checks them and
 * finishes on bad input, and initView binds the page and registers with EventBus. A page may send
 * permit-join to each parent device, run a one-second countdown over the model's window period
 * that opens the failed screen on expiry, and gate its next button behind a checkbox. Next opens a
 * new instance for the following page. The last page instead posts a GuideFinishEvent, which
 * same-type instances answer by finishing.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import com.evrerel.universalapp.util.DisplayUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.sdk.model.Param;
import com.evrerel.universalapp.smarthome.andlink.adapter.TipsAdapter;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.http.model.SmBaseEntity;
import com.evrerel.universalapp.smarthome.http.repository.RetrofitManager;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.smarthome.http.repository.SmDeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.smarthome.view.SpacesItemDecoration;
import com.evrerel.universalapp.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XMLZigbeeGuideActivity extends ZBaseActivity implements View.OnClickListener {

    private ImageView backImage2;
    private TextView titleView;
    private RecyclerView tipsRecycler;
    private CheckBox ensureCheckBox;
    private Button nextButton;
    private TipsAdapter tipsAdapter;
    private TextView notReadyDescView;
    private TextView numView;
    private GuideModel guideModel;
    private GuidePage guidePage;
    /**
     * Seconds left in the join window; the countdown thread decrements it once per second and the
     * UI runnable reads it for the title.
     */
    private int countdownSeconds;
    /**
     * Starts true; the first startCountdown still launches a thread because countdownThread is
     * null.
     */
    private boolean countdownRunning = true;
    private Thread countdownThread = null;
    /**
     * Parent devices that receive the permit-join request; initData requires at least one.
     */
    private ArrayList<String> parentDeviceIds;
    private Dialog failedDialog;
    private EventBus eventBus;
    /**
     * Position of this page in the model's page list, checked to be in range by initData.
     */
    private int guidePageIndex;

    LinearLayoutManager layoutManager;


    /**
     * A non-Activity context has no task to join, so the launch needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, GuideModel guideModel, int index, ArrayList<String> deviceIds) {
        Intent intent = new Intent(context, XMLZigbeeGuideActivity.class);
        intent.putExtra("tag_guide_model", guideModel);
        intent.putExtra("tag_guide_page", index);
        intent.putExtra("tag_parent_device_id", deviceIds);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle extras) {
        // Each rejection finishes the activity and leaves guidePage null, which makes initView
        // return early.
        guideModel = (GuideModel) extras.getSerializable("tag_guide_model");
        if (guideModel == null || guideModel.getPageList() == null || guideModel.getPageList().size() == 0 ) {
            finish();
            return;
        }
        guidePageIndex = extras.getInt("tag_guide_page", 0);
        // Example: with 3 pages, indexes 0 to 2 pass, while 3 or -1 finish the activity.
        if (guidePageIndex < 0 || guideModel.getPageList().size() <= guidePageIndex) {
            finish();
            return;
        }

        parentDeviceIds = extras.getStringArrayList("tag_parent_device_id");
        if (parentDeviceIds == null || parentDeviceIds.size() == 0) {
            finish();
            return;
        }

        guidePage = guideModel.getPageList().get(guidePageIndex);
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_xml_guide;
    }

    @Override
    protected void initView() {
        // Null here means initData rejected the extras, so no views are bound and EventBus is not
        // registered; onDestroy checks eventBus for null for this case.
        if (guidePage == null) {
            return;
        }
        findViews();

        bindGuideData();

        // Registration lets onEvent close this page when the last page of the same guide posts a
        // GuideFinishEvent.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    private void findViews() {
        backImage2 = (ImageView) findViewById(R.id.image_title_back);
        titleView = (TextView) findViewById(R.id.text_title_title);
        tipsRecycler = (RecyclerView) findViewById(R.id.rv_tips);
        ensureCheckBox = (CheckBox) findViewById(R.id.check_ensure_to_next);
        nextButton = (Button) findViewById(R.id.btn_add_next);
        notReadyDescView = (TextView) findViewById(R.id.tv_not_ready_desc);
        numView = (TextView) findViewById(R.id.num_tv);


        backImage2.setOnClickListener(this);


        tipsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At idle, after PagerSnapHelper has settled on one tip, the first completely
                // visible position plus one gives the 1-based indicator; position 2 shows 3/N.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) tipsRecycler.getLayoutManager();
                    int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int end = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalTipSize = guidePage.getGuideTipList().size();
                    AppLogger.getLogger("XMLZigbeeGuideActivity").logDebug("jdoe=first = " + first + "end = " + end);
                    setPageIndicator(numView, totalTipSize, first + 1);


                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (eventBus != null) {
            eventBus.unregister(this);
        }

        // Stops the countdown loop at its next check. Because the loop is no longer running,
        // the failed page is not opened.
        countdownRunning = false;
        countdownThread = null;

        Log.e("XMLZigbeeGuideActivity", "SmartHome onDestroy: --------------->");

        // Mirrors bindGuideData, which starts the timing refresh only for window-period pages.
        if (guidePage != null && guidePage.isWindowPeriodShow()) {
            SmartHomeDeviceManager.getInstance().stopTimingRefresh();
        }


    }

    private void bindGuideData() {
        if (!TextUtils.isEmpty(guidePage.getTitle())) {
            titleView.setText(guidePage.getTitle());
        } else {
            titleView.setText("");
        }

        // Sent before the countdown below; sendPermitJoin also resets countdownSeconds to the
        // window period.
        if (guidePage.getSendRequest()) {
            sendPermitJoin();
        }

        Log.e("XMLZigbeeGuideActivity", "initViews: ---> " + guidePage.isWindowPeriodShow());

        if (guidePage.isWindowPeriodShow()) {
            // The model's window period seeds the countdown, and SmartHomeDeviceManager keeps a
            // timing refresh running until onDestroy stops it.
            countdownSeconds = guideModel.getWindowPeriod();
            startCountdown();
            SmartHomeDeviceManager.getInstance().startTimingRefresh(this, 5);
        }


        // With a confirmation text, the next button stays disabled until the box is checked;
        // without one, the box is hidden but pre-checked so updateNextButton below enables the
        // button.
        if (!TextUtils.isEmpty(guidePage.getCheckStateDesc())) {
            ensureCheckBox.setText(guidePage.getCheckStateDesc());
            nextButton.setEnabled(false);

            ensureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateNextButton();
                }
            });

        } else {
            ensureCheckBox.setVisibility(View.INVISIBLE);
            ensureCheckBox.setChecked(true);
        }

        // Pages without next-button text hide the button, so this page cannot advance to the
        // following one.
        if (!TextUtils.isEmpty(guidePage.getNextButton())) {
            nextButton.setText(guidePage.getNextButton());
            nextButton.setOnClickListener(this);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(guidePage.getNotReadyDesc())) {
            notReadyDescView.setText(guidePage.getNotReadyDesc());
            notReadyDescView.setOnClickListener(this);
        } else {
            notReadyDescView.setVisibility(View.INVISIBLE);
        }

        // Tips scroll horizontally; with more than one tip, spacing, page snapping and the n/total
        // indicator are added, while a single tip hides the indicator.
        if (guidePage.getGuideTipList().size() > 0) {
            tipsAdapter = new TipsAdapter(this, guidePage.getGuideTipList(), guideModel.getDeviceTypeId());

            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tipsRecycler.setLayoutManager(layoutManager);

            if (guidePage.getGuideTipList().size() > 1) {
                numView.setVisibility(View.VISIBLE);
                tipsRecycler.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(this, 12.0F)));
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(tipsRecycler);
            } else {
                numView.setVisibility(View.GONE);
            }

            tipsRecycler.setAdapter(tipsAdapter);
        }


        // Starts the indicator at the first tip; the scroll listener updates it after each snap.
        setPageIndicator(numView, guidePage.getGuideTipList().size(), 1);

        // Applies the checkbox state chosen above to the button's enabled flag and alpha.
        updateNextButton();
    }


    // 入网窗口期倒计时，每秒刷新标题，计满后跳转失败页
    private void startCountdown() {
        // Prevents a second loop while one is running; a new thread is made only on the first call
        // or after countdownRunning was cleared.
        if (countdownThread == null || !countdownRunning) {
            countdownRunning = true;
            countdownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass updates the title on the UI thread, sleeps one second, then
                    // decrements. For example, a 3-second window shows 3, 2, 1 and then exits at
                    // 0. An interrupted sleep skips that pass's decrement, so the same value
                    // repeats.
                    while (countdownRunning && countdownSeconds > 0) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String counts = getResources().getString(R.string.connecting) + countdownSeconds + getResources().getString(R.string.complete_desc);

                                    SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.connecting) + countdownSeconds + getResources().getString(R.string.complete_desc));

                                    // Colours the characters from index 5 up to four before the
                                    // end of the composed text, so the range depends on the
                                    // lengths of both string resources.
                                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.smart_home_text_color_5)), 5, counts.length() - 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    titleView.setText(style);
                                }
                            });
                            Thread.sleep(1000);
                            countdownSeconds--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    // The failed page opens only when the window ran out, not when the loop ended
                    // because countdownRunning was cleared.
                    if (countdownRunning && countdownSeconds == 0) {
                        goToFailedPage(getResources().getString(R.string.connect_timeout));
                    }
                }
            });
            countdownThread.start();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void goToFailedPage(final String info) {
        // Opens the connection-failed screen for this guide's device type, parsed as an int, and
        // hands over the guide model.
        SectionConnectFailed2.start(this, null, Integer.parseInt(guideModel.getDeviceTypeId()), null, null, 1, guideModel, null, false, null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_next) {
            // Each page is a separate instance: advancing launches the next index and finishes
            // this one, so only the current page stays open.
            if (guidePageIndex < guideModel.getPageList().size() - 1) {
                start(this, guideModel, guidePageIndex + 1, parentDeviceIds);
                finish();
            } else {
                // On the last page, the finish event is keyed by device type id, and any other
                // registered instance for the same guide closes itself in onEvent.
                finish();
                eventBus.post(new GuideFinishEvent(guideModel.getDeviceTypeId()));
            }

        } else if (view.getId() == R.id.tv_not_ready_desc) {
            showNotReadyDialog();
        } else if (view.getId() == R.id.dialog_camera_ensure_retry) {
            // Restarts the guide from page 0 with the same parent devices.
            finish();
            start(this, guideModel, 0, parentDeviceIds);
        } else if (view.getId() == R.id.image_title_back) {
            finish();
        }

    }

    @Override
    protected boolean shouldBlockTouch() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }


    // 向每个父设备下发 permitJoining 参数
    private void sendPermitJoin() {
        if (guidePage.getSendRequest()) {
            List<Param> paramList = new ArrayList<>();
            // The model's permit-join tag selects whether the parameter is sent as "true" or as
            // "1".
            if (guideModel.getPermitJoinTag()) {
                paramList.add(new Param("permitJoining", null, "true"));
            } else {
                paramList.add(new Param("permitJoining", null, "1"));
            }

            // One update request goes to each parent device, each with an observer tag built from
            // that device's parameters path.
            for (final String parentDeviceId : parentDeviceIds) {
                ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("espapi/cloud/json/devices/" + parentDeviceId + "/parameters").build();
                new SmDeviceRepositoryImpl().updateDeviceType(parentDeviceId, RetrofitManager.buildParamsBody(paramList))
                        .subscribe(new SmBaseObserver(observerTag) {
                            @Override
                            protected void onSuccess(Object o, String baseTag) {
                                handleEntity((SmBaseEntity) o, baseTag);
                            }

                            @Override
                            protected void onFailed(int code, String message) {
                                super.onFailed(code, message);
                            }

                            protected void handleEntity(SmBaseEntity response, String baseTag) {

                            }
                        });

            }
        }

        // Resets the countdown to the full window period; for window-period pages, bindGuideData
        // then sets the same value again before starting the thread.
        countdownSeconds = guideModel.getWindowPeriod();

    }


    private void showNotReadyDialog() {
        failedDialog = new Dialog(this, R.style.dialog_noframe);
        failedDialog.setContentView(R.layout.hardware_add_failed_dialog);
        failedDialog.getWindow().setWindowAnimations(R.style.anim_bottom_dialog);

        // Bottom sheet layout: full screen width, wrapped height, anchored to the bottom and shown
        // with the bottom animation style.
        WindowManager.LayoutParams attributes = failedDialog.getWindow().getAttributes();
        attributes.width = this.getResources().getDisplayMetrics().widthPixels;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        failedDialog.getWindow().setAttributes(attributes);


        TextView dialog_camera_ensure_title = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_title);
        TextView ensureCancel = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_cancel);
        RecyclerView recyclerView = (RecyclerView) failedDialog.findViewById(R.id.rv_tips);
        RelativeLayout tipRL = (RelativeLayout) failedDialog.findViewById(R.id.rl_more_tip);
        TextView tipNumTv = (TextView) failedDialog.findViewById(R.id.tip_num_tv);

        TextView descTv = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_title1);

        // With several not-ready tips, the dialog pages them like the main list and shows the
        // description next to the indicator. With exactly one tip, the plain title carries the
        // description. With none, the list gets no adapter.
        if (guidePage.getNotReadyTips().size() > 0) {
            TipsAdapter adapter = new TipsAdapter(this, guidePage.getNotReadyTips(), 14, guideModel.getDeviceTypeId(), 2);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            if (guidePage.getNotReadyTips().size() > 1) {
                tipRL.setVisibility(View.VISIBLE);
                dialog_camera_ensure_title.setVisibility(View.GONE);
                descTv.setText(guidePage.getNotReadyDesc());
                recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(this, 12.0F)));
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(recyclerView);

                setPageIndicator(tipNumTv, guidePage.getNotReadyTips().size(), 1);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == recyclerView.SCROLL_STATE_IDLE) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                            int end = layoutManager.findLastCompletelyVisibleItemPosition();
                            int totalTipSize = guidePage.getNotReadyTips().size();
                            AppLogger.getLogger("XMLZigbeeGuideActivity").logDebug("jdoe=first = " + first + "end = " + end);
                            // Same 1-based indicator rule as the main tip list.
                            setPageIndicator(tipNumTv, totalTipSize, first + 1);
                        }
                    }
                });

            } else {
                dialog_camera_ensure_title.setVisibility(View.VISIBLE);
                dialog_camera_ensure_title.setText(guidePage.getNotReadyDesc());
                tipRL.setVisibility(View.GONE);
            }

            recyclerView.setAdapter(adapter);
        }

        ensureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failedDialog.dismiss();
            }
        });

        TextView tryAgain = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_retry);
        // The retry link is hidden unless the page enables it; when tapped, it closes this page
        // and restarts the guide at page 0.
        if (!guidePage.getNotReadyRetryShow()) {
            tryAgain.setVisibility(View.GONE);
        }
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failedDialog.dismiss();
                finish();
                start(XMLZigbeeGuideActivity.this, guideModel, 0, parentDeviceIds);
            }
        });
        failedDialog.show();
    }

    private void updateNextButton() {
        // A disabled button is also dimmed to 30% alpha.
        if (ensureCheckBox.isChecked()) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        }
    }


    /**
     * Builds "cur/total" and enlarges and greys only its first character, for example the "2" of
     * "2/5".
     */
    private void setPageIndicator(TextView textView, int total, int cur) {
        SpannableStringBuilder style = new SpannableStringBuilder(cur + "/" + total);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sm_gray_24)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this, 18.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(style);
    }

    /**
     * Delivered on the main thread; only events whose key equals this guide's device type id
     * finish the page, so guides for other types stay open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideFinishEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getKey()) && event.getKey().equals(guideModel.getDeviceTypeId())) {
                finish();
            }
        }
    }
}
