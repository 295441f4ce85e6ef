/*
 * Shows the prepare-device guide step: a title, the first guide tip's image and text, a confirm
 * checkbox label, a next-button label and an optional not-ready hint, all taken from the GuidePage
 * passed to configure. The next button stays disabled until the checkbox is ticked. When autoNext
 * is set, pressing it hands the step straight to the presenter. Otherwise it first opens a device
 * search dialog, stores the first found device (or null) on the presenter and then advances.
 * Tapping the not-ready hint opens a bottom dialog that pages through the not-ready tips with a
 * position counter. configure must run before onCreateView, because the view renders the stored
 * guidePage once when it is created.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.view.section;

import com.evrerel.universalapp.util.DisplayUtil;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.devicexml.ConfigUtil;
import com.evrerel.universalapp.smarthome.devicexml.SmartHomeDialogs;
import com.evrerel.universalapp.smarthome.guide.andlink.presenter.AndlinkPresenter;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.http.model.GuideTip;
import com.evrerel.universalapp.smarthome.view.SpacesItemDecoration;
import com.evrerel.universalapp.util.AppLogger;

import java.util.List;

/**
 * 准备配网
 */
public class SectionPrepareDevice extends AddAndlink3DeviceBaseSection {
    private ImageView closeIcon;
    private TextView titleText;
    private ImageView tipsImage;
    private TextView tipsText;
    private CheckBox confirmCheckBox;
    private Button nextButton;
    private TextView errorText;
    /**
     * When true, the next button skips the device search dialog and advances the step directly.
     */
    private boolean autoNext;
    /**
     * Page content rendered by renderGuide and read again by showFailedDialog and its scroll
     * listener.
     */
    private GuidePage guidePage;
    /**
     * Holds the most recently built failed dialog so its cancel button can dismiss it; each tap on
     * the hint builds a new one.
     */
    private Dialog failedDialog;
    /**
     * Factory that wires the presenter in; configure must still be called before the view is
     * created.
     */
    public static SectionPrepareDevice newInstance(AndlinkPresenter presenter) {
        SectionPrepareDevice section = new SectionPrepareDevice();
        section.setPresenter(presenter);
        return section;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_prepare_device, container, false);
        closeIcon = (ImageView) view.findViewById(R.id.image_view_common_title_bar_close);
        titleText = (TextView) view.findViewById(R.id.sm_guide_title_tv);
        tipsImage = (ImageView) view.findViewById(R.id.sm_guide_tips_iv);
        tipsText = (TextView) view.findViewById(R.id.sm_guide_tips_tv);
        // Lets long tip text scroll inside its own TextView instead of being cut off.
        tipsText.setMovementMethod(new ScrollingMovementMethod());
        confirmCheckBox = (CheckBox) view.findViewById(R.id.sm_guide_confirm_cb);
        nextButton = (Button) view.findViewById(R.id.sm_guide_next_btn);
        errorText = (TextView) view.findViewById(R.id.sm_guide_error_tv);
        // Each newly created view starts unchecked, so the next button starts disabled.
        confirmCheckBox.setChecked(false);
        confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the next button's enabled state and alpha in step with the checkbox.
                updateNextButton();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoNext) {
                    // In auto mode the presenter advances without a device being searched for or
                    // set here.
                    getPresenter().onStepAction(getStep());
                } else {
                    // The search dialog reports scanned devices through this listener; only the
                    // final result list is used.
                    Dialog dialog = SmartHomeDialogs.showSearchDialog(getActivity(), getPresenter().getDeviceType(), new ScanIotDevicesListener() {
                        @Override
                        public void onScanning(IotDevice device) {

                        }

                        @Override
                        public void onResult(final List<IotDevice> devices) {
                            // Presenter calls are posted to the UI thread, so the result callback
                            // may arrive on any thread.
                            ThreadUtil.runInUIThread(new Runnable() {
                                @Override public void run() {
                                    // Only the first device in the list is used. A null or empty
                                    // result stores null, and the step advances in either case.
                                    if (devices != null && devices.size() > 0) {
                                        IotDevice device = devices.get(0);
                                        getPresenter().setDevice(device);
                                    } else {
                                        getPresenter().setDevice(null);
                                    }
                                    getPresenter().onStepAction(getStep());
                                }
                            });
                        }
                    });
                    // Restyles the returned search dialog as a full-width, 80dp-high bar at the
                    // bottom of the screen, with 12dp side padding and 20dp bottom padding.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);

                    window.getDecorView().setPadding(DisplayUtil.dpToPx(getContext(), 12.0f), 0,
                            DisplayUtil.dpToPx(getContext(), 12.0f), DisplayUtil.dpToPx(getContext(), 20.0f));

                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = DisplayUtil.dpToPx(getContext(), 80.0f);
                    window.setAttributes(lp);
                    // Shown only after the window attributes are applied, so it first appears at
                    // the final size and position.
                    dialog.show();
                }
            }
        });
        // The change listener fires only on later changes, so the initial disabled state has to be
        // applied here.
        updateNextButton();
        // Uses the guidePage stored by configure; it must be set by this point.
        renderGuide(guidePage);
        return view;
    }

    /**
     * Disabled buttons are also dimmed to 30% opacity so the locked state is visible.
     */
    private void updateNextButton() {
        if (confirmCheckBox.isChecked()) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        }
    }

    /**
     * Stores the mode and page content; they are rendered when the view is next created.
     */
    public void configure(boolean autoNext, GuidePage guidePage) {
        this.autoNext = autoNext;
        this.guidePage = guidePage;
    }

    /**
     * Each view is null-checked, so the call is harmless before the view exists, although
     * guidePage itself must be non-null.
     */
    private void renderGuide(final GuidePage guidePage) {
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (closeIcon != null) {
                    // Shows a close icon when the presenter reports its view as shown, and a back
                    // icon otherwise.
                    closeIcon.setImageResource(getPresenter().isViewShown() ? R.drawable.bar_icon_close_nor : R.drawable.bar_icon_back_nor);
                }

                if (titleText != null) {
                    // A null title leaves the layout's default text in place; the same rule
                    // applies to the checkbox and button labels below.
                    if (guidePage.getTitle() != null) {
                        titleText.setText(guidePage.getTitle());
                    }
                }
                List<GuideTip> guideTipList =guidePage.getGuideTipList();
                // Only the first tip is shown on this page; any later tips in the list are ignored
                // here.
                if (guideTipList != null && guideTipList.size()>0 && guideTipList.get(0) !=null) {
                    GuideTip guideTip = guideTipList.get(0);
                    if (tipsImage != null) {
                        if(!TextUtils.isEmpty(guideTip.getImageHttpUrl())) {
                            String rsDir = guideTip.getImageHttpUrl();
                            // The image path is turned into a full URL by ConfigUtil using the
                            // bind action.
                            String picUrl = ConfigUtil.getImageUrl(getContext(), SmartHomeConstant.bindAction, rsDir);
                            // The same background color serves as placeholder and error image, and
                            // every variant of the image is kept in the disk cache.
                            RequestOptions options = new RequestOptions().placeholder(R.color.smart_home_background_1).error(R.color.smart_home_background_1).
                                    diskCacheStrategy(DiskCacheStrategy.ALL);
                            Glide.with(getContext()).load(picUrl).apply(options).into(tipsImage);
                        }
                    }
                    if (tipsText != null) {
                        if (guideTip.getMainTips() != null) {
                            // Turns literal backslash-n sequences in the tip text into real line
                            // breaks, so "Plug in\\nWait" shows as two lines.
                            tipsText.setText(guideTip.getMainTips().replace("\\n", "\n"));
                        }
                    }
                }
                if (confirmCheckBox != null) {
                    if (guidePage.getCheckStateDesc() != null) {
                        confirmCheckBox.setText(guidePage.getCheckStateDesc());
                    }
                }
                if (nextButton != null) {
                    if (guidePage.getNextButton() != null) {
                        nextButton.setText(guidePage.getNextButton());
                    }
                }
                // 错误提示的错误描述
                if (errorText != null) {
                    String notReadyDesc = guidePage.getNotReadyDesc();
                    List<GuideTip> notReadyTips = guidePage.getNotReadyTips();
                    // The hint is shown only when there is both a description and at least one tip
                    // for the dialog to page through.
                    if (!TextUtils.isEmpty(notReadyDesc) && notReadyTips != null && notReadyTips.size() > 0) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(notReadyDesc);
                        errorText.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                showFailedDialog();
                            }
                        });
                    } else {
                        // INVISIBLE rather than GONE keeps the hint's layout space, so the layout
                        // does not shift.
                        errorText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }



    /**
     * Builds a borderless bottom sheet of not-ready tips that spans the full screen width and
     * slides in from the bottom.
     */
    private void showFailedDialog() {
        failedDialog = new Dialog(getContext(), R.style.dialog_noframe);
        failedDialog.setContentView(R.layout.hardware_add_failed_dialog);
        failedDialog.getWindow().setWindowAnimations(R.style.anim_bottom_dialog);
        WindowManager.LayoutParams attr = failedDialog.getWindow().getAttributes();
        attr.width = getResources().getDisplayMetrics().widthPixels;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.BOTTOM;
        failedDialog.getWindow().setAttributes(attr);
        TextView title = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_title);
        TextView cancel = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_cancel);

        RecyclerView recyclerView = (RecyclerView) failedDialog.findViewById(R.id.rv_tips);
        RelativeLayout moreTipsLayout = (RelativeLayout) failedDialog.findViewById(R.id.rl_more_tip);
        final TextView tipNumTv = (TextView) failedDialog.findViewById(R.id.tip_num_tv);
        TextView title1TV = (TextView) failedDialog.findViewById(R.id.dialog_camera_ensure_title1);
        // With no tips the tip list stays empty, and only the cancel button remains usable.
        if (guidePage.getNotReadyTips().size() > 0) {
            // Passes text size 14 and image style 2, which selects the adapter's shorter image
            // ratio for a single tip.
            TipsAdapter tipsAdapter = new TipsAdapter(getContext(), guidePage.getNotReadyTips(), 14, String.valueOf(getPresenter().getDeviceType()), 2);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // For several tips, the counter row replaces the plain title, and the list pages
            // horizontally with 12dp gaps between items.
            if (guidePage.getNotReadyTips().size() > 1) {
                moreTipsLayout.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                title1TV.setText(guidePage.getNotReadyDesc());
                recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(getContext(), 12.0f)));
                // Snaps each swipe to one whole tip, so exactly one tip rests in view.
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(recyclerView);
                // The counter starts at "1/N" before any scrolling.
                setProgressText(tipNumTv, guidePage.getNotReadyTips().size(), 1);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The counter is updated only once scrolling stops, from the first fully
                        // visible tip; position 2 of 5 gives "3/5". If no tip is fully visible,
                        // the position is -1 and the counter reads "0/N".
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstPosition = layoutManager1.findFirstCompletelyVisibleItemPosition(); //开始位置
                            int lastPosition = layoutManager1.findLastCompletelyVisibleItemPosition();//结束位置
                            int totalCount = guidePage.getNotReadyTips().size();
                            AppLogger.getLogger("SectionPrepareModelGateway").logDebug("jdoe" + "=first = " + firstPosition + "end = " + lastPosition);
                            setProgressText(tipNumTv, totalCount, firstPosition + 1);
                        }

                    }
                });
            } else {
                // A single tip shows the description as a plain title and hides the counter row.
                title.setVisibility(View.VISIBLE);
                title.setText(guidePage.getNotReadyDesc());
                moreTipsLayout.setVisibility(View.GONE);
            }

            recyclerView.setAdapter(tipsAdapter);
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                failedDialog.dismiss();
            }
        });
        View retryView = failedDialog.findViewById(R.id.dialog_camera_ensure_retry);
        // The retry action is hidden, so cancel is the only button that dismisses the dialog.
        retryView.setVisibility(View.GONE);
        failedDialog.show();
    }

    /**
     * Builds "current/total" and applies a gray color and an 18dp size to the character range 0 to
     * 1 only, so for "2/5" only the "2" is styled.
     */
    private void setProgressText(TextView numTV, int totalCount, int currentPostion) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(currentPostion + "/" + totalCount);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.sm_gray_24));
        spannableString.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtil.dpToPx(getContext(), 18.0f));
        spannableString.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        numTV.setText(spannableString);

    }


    /**
     * Step number this section reports to the presenter through onStepAction.
     */
    @Override
    public int getStep() {
        return 4;
    }

    /**
     * Unticking the box fires its change listener, which disables the next button before the
     * presenter handles going back.
     */
    @Override
    public void onBackPressed2() {
        if(confirmCheckBox != null) {
            confirmCheckBox.setChecked(false);
        }
        super.onBackPressed2();
    }
}
