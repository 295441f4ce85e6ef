/*
 * Shows the gateway-preparation step of the add-device flow, built from the first page of a guide
 * model. newInstance packs the device type, store URL, guide model, device and name into
 * arguments; onCreate unpacks them and keeps page 0; onCreateView fetches the step and section
 * listeners, inflates the layout, then bindViews finds views before bindContent fills them. Tips
 * scroll horizontally with an n/total counter, a confirm checkbox gates the next button, and the
 * not-ready link opens a bottom dialog whose retry restarts the guide activity.
 */
package com.evrerel.universalapp.smarthome.andlink.preparegateway;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.smarthome.andlink.adapter.TipsAdapter;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.andlink.view.AddFlowContract;
import com.evrerel.universalapp.smarthome.andlink.view.BaseSection;
import com.evrerel.universalapp.smarthome.andlink.view.PublicDirectConnectWifiDeviceGuideActivity;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.view.SpacesItemDecoration;
import com.evrerel.universalapp.util.AppLogger;

public class SectionPrepareModelGateway extends BaseSection {
    /**
     * The four fields below come from the arguments and are passed on unchanged when retry
     * restarts the guide activity; deviceTypeId also goes to each TipsAdapter.
     */
    String deviceTypeId;
    String storeUrl;
    String deviceName;
    IotDevice iotDevice;
    private ImageView backImage;
    private TextView titleView;
    private RecyclerView tipsRecycler;
    private CheckBox ensureCheckBox;
    private Button nextButton;
    private TextView notReadyDescView;
    private GuideModel guideModel;
    /**
     * Page 0 of guideModel; every title, tip list, button text and not-ready setting in this
     * section is read from it.
     */
    private GuidePage guidePage;
    private TipsAdapter tipsAdapter;

    //可滑动的Tip的提示
    private TextView tipNumView;
    //DialogView
    private Dialog failedDialog;
    /**
     * Set only when the page has tips; the scroll listener reads the manager back from the
     * RecyclerView instead of this field.
     */
    LinearLayoutManager layoutManager;
    /**
     * Both listeners come from BaseSection in onCreateView; a null one makes the section finish
     * the host activity.
     */
    private AddFlowContract.View2 prepareView;
    private AddFlowContract.Section nextListener;

    public SectionPrepareModelGateway() {
    }

    /**
     * Argument keys here must match those read in onCreate character for character.
     */
    public static SectionPrepareModelGateway newInstance(GuideModel guideModel,  String deviceTypeId, String storeUrl,IotDevice iotDevice,String deviceName){
        SectionPrepareModelGateway sectionPrepareModelGateway = new SectionPrepareModelGateway();
        Bundle args = new Bundle();
        args.putString("devie.type.id",deviceTypeId);
        args.putString("storeUrl",storeUrl);
        args.putSerializable("guideModel",guideModel);
        args.putParcelable("iotDevice",iotDevice);
        args.putString("deviceName",deviceName);
        sectionPrepareModelGateway.setArguments(args);
        return sectionPrepareModelGateway;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null. The guide model must have at least one page,
        // because get(0) throws on an empty list.
        if(getArguments()!=null){
            deviceTypeId = getArguments().getString("devie.type.id");
            storeUrl = getArguments().getString("storeUrl");
            guideModel = (GuideModel) getArguments().getSerializable("guideModel");
            guidePage = guideModel.getPageList().get(0);
            iotDevice = getArguments().getParcelable("iotDevice");
            deviceName = getArguments().getString("deviceName");
        }

    }



    @Override
    public AddFlowConstant.SectionType getSectionType() {
        return AddFlowConstant.SectionType.PREPARE_GATEWAY;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        prepareView = getStepListener();
        nextListener = getSectionListener();
        View view = inflater.inflate(R.layout.activity_xml_guide, container, false);
        // If either listener is missing the whole host activity is finished and the inflated view
        // is returned without any binding.
        if(prepareView==null || nextListener==null){
            getActivity().finish();
            return view;
        }
        // The host's title bar is hidden because this layout supplies its own back arrow and
        // title.
        prepareView.setTitleBarVisibility(View.GONE);
        // bindViews must run first: bindContent dereferences the view fields it assigns.
        bindViews(view);
        bindContent();
        return view;
    }


    private void bindViews(View view) {
        backImage = (ImageView) view.findViewById(R.id.image_title_back);
        titleView = (TextView) view.findViewById(R.id.text_title_title);
        tipsRecycler = (RecyclerView) view.findViewById(R.id.rv_tips);
        ensureCheckBox = (CheckBox) view.findViewById(R.id.check_ensure_to_next);
        nextButton = (Button) view.findViewById(R.id.btn_add_next);
        notReadyDescView = (TextView) view.findViewById(R.id.tv_not_ready_desc);
        tipNumView = (TextView) view.findViewById(R.id.num_tv);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole activity rather than returning to an earlier section.
                getActivity().finish();
            }
        });
        tipsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled, so with the snap helper the counter updates once
                // a swipe has settled. Position 2 fully visible on a five-tip page gives "3/5"; if
                // no tip is fully visible the manager returns NO_POSITION (-1) and the counter
                // reads "0/5".
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) tipsRecycler.getLayoutManager();
                    //第一个全屏显示的
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    //最后一个全屏显示的
                    int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int allCount = guidePage.getGuideTipList().size();
                    AppLogger.getLogger("SectionPrepareModelGateway").logDebug("devuser=first = " + firstItemPosition + "end = " + lastItemPosition);
                    updateProgress(tipNumView, allCount, firstItemPosition + 1);
                }
            }
        });


    }

    private void bindContent() {
        // A missing title clears the text instead of leaving the layout's default.
        if (!TextUtils.isEmpty(guidePage.getTitle())) {
            titleView.setText(guidePage.getTitle());
        } else {
            titleView.setText("");
        }
        // With a confirm text the next button starts disabled and each checkbox change
        // re-evaluates it. Without one the checkbox is hidden but keeps its space (INVISIBLE) and
        // is pre-checked, so refreshNextButton later enables the button.
        if (!TextUtils.isEmpty(guidePage.getCheckStateDesc())) {
            ensureCheckBox.setText(guidePage.getCheckStateDesc());
            nextButton.setEnabled(false);
            ensureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    refreshNextButton();
                }
            });
        } else {
            ensureCheckBox.setVisibility(View.INVISIBLE);
            ensureCheckBox.setChecked(true);
        }
        if (!TextUtils.isEmpty(guidePage.getNextButton())) {
            nextButton.setText(guidePage.getNextButton());
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加操作
                    nextListener.showSection(getSectionType());
                }
            });
        } else {
            // With no button text the button is removed from the layout and no click handler is
            // set.
            nextButton.setVisibility(View.GONE);
        }
        // The not-ready link opens the failure dialog; without its text the link is hidden yet
        // still occupies space.
        if (!TextUtils.isEmpty(guidePage.getNotReadyDesc())) {
            notReadyDescView.setText(guidePage.getNotReadyDesc());
            notReadyDescView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFailedDialog();
                }
            });
        } else {
            notReadyDescView.setVisibility(View.INVISIBLE);
        }
        // An empty tip list leaves the RecyclerView without layout manager or adapter. A single
        // tip hides the counter; two or more show it, add 12dp spacing between items and attach a
        // PagerSnapHelper so each swipe settles on one tip.
        if (guidePage.getGuideTipList().size() > 0) {
            tipsAdapter = new TipsAdapter(getContext(), guidePage.getGuideTipList(), deviceTypeId);
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tipsRecycler.setLayoutManager(layoutManager);
            if (guidePage.getGuideTipList().size() > 1) {
                tipNumView.setVisibility(View.VISIBLE);
                tipsRecycler.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(getContext(), 12.0f)));
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(tipsRecycler);
            } else {
                tipNumView.setVisibility(View.GONE);
            }
            tipsRecycler.setAdapter(tipsAdapter);
        }
        // The counter starts at 1/size whatever the count, so a page with three tips shows "1/3"
        // before any scroll.
        updateProgress(tipNumView, guidePage.getGuideTipList().size(), 1);

        // Needed for the no-confirm case: setChecked(true) ran before any listener existed, so
        // only this call enables the button. In the confirm case it applies the dimmed 0.3 alpha.
        refreshNextButton();
    }

    /**
     * 配置失败的弹窗
     */
    private void showFailedDialog() {
        // A new dialog is built on every tap; failedDialog keeps the latest so the cancel and
        // retry handlers can dismiss it.
        failedDialog = new Dialog(getContext(), R.style.dialog_noframe);
        failedDialog.setContentView(R.layout.hardware_add_failed_dialog);
        failedDialog.getWindow().setWindowAnimations(R.style.anim_bottom_dialog);
        // The window spans the full screen width, wraps its content's height and sits at the
        // bottom, with the bottom animation style.
        WindowManager.LayoutParams dialogAttributes = failedDialog.getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dialogAttributes.width = dm.widthPixels;
        dialogAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogAttributes.gravity = Gravity.BOTTOM;
        failedDialog.getWindow().setAttributes(dialogAttributes);
        TextView titleView = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_title);
        TextView cancleView = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_cancel);
        final RecyclerView notReadyTips = (RecyclerView) failedDialog.findViewById(R.id.rv_tips);
        RelativeLayout moreTipLayout = (RelativeLayout) failedDialog.findViewById(R.id.rl_more_tip);
        final TextView moreTipTitle = (TextView) failedDialog.findViewById(R.id.tip_num_tv);
        final TextView moreTipTitle1 = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_title1);
        // With no not-ready tips the list gets no adapter and neither title view is filled from
        // the page.
        if (guidePage.getNotReadyTips().size() > 0) {
            //修改弹窗的tip样式为14，这里是硬编码的
            TipsAdapter tipsAdapter = new TipsAdapter(getContext(), guidePage.getNotReadyTips(), 14, deviceTypeId,2);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            notReadyTips.setLayoutManager(layoutManager);

            // Several tips swap the single title for the multi-tip header, which holds the
            // description and its own n/total counter updated the same way as the page's tips; one
            // tip shows the description in the single title and hides the header.
            if (guidePage.getNotReadyTips().size() > 1) {
                moreTipLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                moreTipTitle1.setText(guidePage.getNotReadyDesc());
                notReadyTips.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(getContext(), 12.0f)));
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(notReadyTips);
                updateProgress(moreTipTitle, guidePage.getNotReadyTips().size(), 1);
                notReadyTips.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) notReadyTips.getLayoutManager();
                            //第一个全屏显示的
                            int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                            //最后一个全屏显示的
                            int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                            int allCount = guidePage.getNotReadyTips().size();
                            AppLogger.getLogger("SectionPrepareModelGateway").logDebug("devuser=first = " + firstItemPosition + "end = " + lastItemPosition);
                            updateProgress(moreTipTitle, allCount, firstItemPosition + 1);

                        }
                    }
                });
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(guidePage.getNotReadyDesc());
                moreTipLayout.setVisibility(View.GONE);
            }
            notReadyTips.setAdapter(tipsAdapter);
        }
        cancleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                failedDialog.dismiss();
            }
        });
        TextView retryView = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_retry);
        // Retry is only hidden when the page disables it; its click handler is attached either
        // way.
        if (!guidePage.getNotReadyRetryShow()) {
            retryView.setVisibility(View.GONE);
        }
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新当前页
                PublicDirectConnectWifiDeviceGuideActivity.start(getContext(),deviceTypeId,deviceName,storeUrl,false,iotDevice,guideModel);
                failedDialog.dismiss();
                getActivity().finish();
            }
        });
        failedDialog.show();
    }

    /**
     * Enabled and opaque when the checkbox is checked, otherwise disabled and drawn at 30%
     * opacity; called after setup and on every checkbox change.
     */
    private void refreshNextButton() {
        if (ensureCheckBox.isChecked()) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        }
    }

    /**
     * Builds "progress/size" and styles only its first character with the gray color and an 18dp
     * size; for progress 2 and size 4 the text is "2/4" with the "2" highlighted.
     */
    private void updateProgress(TextView tipsProgress, int size, int progress) {
        SpannableStringBuilder ssb =
                new SpannableStringBuilder(progress + "/" + size);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sm_gray_24)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(getContext(), 18.0f)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsProgress.setText(ssb);
    }
}
