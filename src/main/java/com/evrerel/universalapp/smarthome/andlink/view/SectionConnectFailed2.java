/*
 * Full-screen page shown after an add attempt fails, filled in from the extras written by start().
 * initView picks the title and description from the failure type, the device type and the optional
 * GuideModel, and wires retry to reopen the add flow for the same type. When the guide model has
 * cannot-connect tips, the cancel button opens showFailedDialog instead. That bottom dialog lists
 * the tips horizontally, one per page, keeps a counter through setCountText when there is more
 * than one tip, and can restart PublicDirectConnectWifiDeviceGuideActivity.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import com.evrerel.universalapp.util.DisplayUtil;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.BaseAppCompatActivity;
import com.evrerel.universalapp.base.view.ZBaseActivity;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.andlink.adapter.TipsAdapter;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.smarthome.view.SpacesItemDecoration;
import com.evrerel.universalapp.util.AppLogger;

/**
 * 连接失败页面2
 */
public class SectionConnectFailed2 extends ZBaseActivity {
    private String deviceId;
    /**
     * Read as an int extra and -1 when absent. Used for the type-specific title, the tips adapter
     * and reopening the flow.
     */
    private int deviceTypeId;
    private String deviceTypeName;
    private String deviceTypeIcon;
    private GuideModel guideModel;
    private Dialog dialog;
    private String storeUrl;
    private boolean isSelfDiscovered;
    private IotDevice iotDevice;
    /**
     * Taken from the "sensor" extra, else from the device cache by id, else built from the id,
     * type and name, so it is never null once initView has run.
     */
    private SmartHomeDevice smartHomeDevice = null;

    /**
     * The type id travels as an int here, while PublicDirectConnectWifiDeviceGuideActivity takes
     * it as a string. No NEW_TASK flag is added, so the context passed must be an activity.
     */
    public static void start(Context context, String deviceId, int deviceTypeId, String deviceTypeName, String deviceTypeIcon, int failedType,
                             GuideModel guideModel,String storeUrl, boolean isSelfDiscovered, IotDevice iotDevice) {
        Intent starter = new Intent(context, SectionConnectFailed2.class);
        starter.putExtra("device.id", deviceId);
        starter.putExtra("device.type.id", deviceTypeId);
        starter.putExtra("device.type.name", deviceTypeName);
        starter.putExtra("device.type.icon", deviceTypeIcon);
        starter.putExtra("failed.type", failedType);
        starter.putExtra("guide_model", guideModel);
        starter.putExtra("storeUrl", storeUrl);
        starter.putExtra("is.self.discovered", isSelfDiscovered);
        starter.putExtra("iot.device", iotDevice);
        context.startActivity(starter);
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return TransitionMode.BOTTOM;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_add_device_siren_connect_device_failed2;
    }

    @Override
    protected void initView() {
        // All state comes from intent extras and is read before any view is filled.
        smartHomeDevice = (SmartHomeDevice) getIntent().getExtras().getSerializable("sensor");
        deviceId = getIntent().getStringExtra("device.id");
        deviceTypeId = getIntent().getIntExtra("device.type.id", -1);
        deviceTypeName = getIntent().getStringExtra("device.type.name");
        deviceTypeIcon = getIntent().getStringExtra("device.type.icon");
        int failedType = getIntent().getIntExtra("failed.type", 0);
        guideModel = (GuideModel) getIntent().getExtras().getSerializable("guide_model");
        storeUrl = getIntent().getExtras().getString("storeUrl");
        isSelfDiscovered = getIntent().getExtras().getBoolean("is.self.discovered");
        iotDevice = (IotDevice) getIntent().getParcelableExtra("iot.device");
        System.out.println("mDeviceId:" + deviceId + ", mDeviceTypeId" + deviceTypeId);

        if (null == smartHomeDevice) {
            smartHomeDevice = SmartHomeDeviceManager.getInstance().findDeviceById(deviceId);
        }
        if (null == smartHomeDevice) {
            smartHomeDevice = new SmartHomeDevice(deviceId, deviceTypeId, deviceTypeName, true);
        }
        TextView title = (TextView) findViewById(R.id.text_failed_title);
        TextView description = (TextView) findViewById(R.id.text_failed_description);
        TextView cancelSetup = (TextView) findViewById(R.id.button_cancel_setup);
        // Failure type 1 shows the not-found title and description. Any other value shows the
        // generic failure title and, when a guide model exists, its failure tips text.
        if (failedType != 1) {
            title.setText(R.string.setup_device_fail);
            // For this type id the title is replaced and cancel is hidden, though guide-model tips
            // below make cancel visible again.
            if (30103 == deviceTypeId) {
                title.setText(R.string.hardware_add_hy_router_failed_normal);
                cancelSetup.setVisibility(View.GONE);
            }
            if (null != guideModel) {
                boolean flag = false;
                // Cancel becomes the entry to the tips dialog only when the guide model has at
                // least one cannot-connect tip; otherwise no listener is set here.
                if (null != guideModel.getCannotConnectTips() && guideModel.getCannotConnectTips().size() > 0) {
                    flag = true;
                }
                description.setText(guideModel.getDeviceAddFailedTips());
                if (flag) {
                    cancelSetup.setVisibility(View.VISIBLE);
                    cancelSetup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFailedDialog(guideModel);
                        }
                    });
                }
            }
        } else {
            title.setText(R.string.hardware_add_hy_router_failed_not_found_title);
            description.setText(R.string.hardware_add_hy_router_failed_not_found_description);
        }

        // Retry closes this screen and restarts adding the same device type, looked up by id,
        // keeping the self-discovery flag and the IoT device.
        findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                new AddDeviceClickAction(SectionConnectFailed2.this).openAddDevice(DeviceRepositoryImpl.getInstance().getDeviceTypeById(SectionConnectFailed2.this.deviceTypeId), isSelfDiscovered, iotDevice);
            }
        });

        // The top area only closes the screen.
        findViewById(R.id.view_top_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a new dialog at full screen width and wrap-content height, pinned to the bottom, each
     * time it is called.
     */
    private void showFailedDialog(final GuideModel guideModel) {
        dialog = new Dialog(this, R.style.dialog_noframe);
        dialog.setContentView(R.layout.hardware_add_failed_dialog);
        dialog.getWindow().setWindowAnimations(R.style.anim_bottom_dialog);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        p.width = screenwidth;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(p);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_camera_ensure_title);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_camera_ensure_cancel);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_tips);
        RelativeLayout titleFrame = (RelativeLayout) dialog.findViewById(R.id.rl_more_tip);
        final TextView tipNumTv = (TextView) dialog.findViewById(R.id.tip_num_tv);
        TextView title1 = (TextView) dialog.findViewById(R.id.dialog_camera_ensure_title1);
        // With one tip the plain title shows the description. With more, the header with a counter
        // replaces it and the list pages.
        if (guideModel.getCannotConnectTips().size() > 0) {
            TipsAdapter mAdapter = new TipsAdapter(this, guideModel.getCannotConnectTips(),
                    14, String.valueOf(deviceTypeId), 2);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            if (guideModel.getCannotConnectTips().size() > 1) {
                titleFrame.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                title1.setText(guideModel.getCannotConnectDesc());
                recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(this, 12.0F)));

                // Snapping stops the horizontal list on one tip at a time, so the first completely
                // visible item is the current page.
                PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(recyclerView);

                // The counter starts on the first tip, for example "1/4" for four tips.
                setCountText(tipNumTv, guideModel.getCannotConnectTips().size(), 1);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The counter is updated only when scrolling stops. The position is
                        // 0-based, so position 2 of 4 tips shows "3/4".
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                                    .getLayoutManager();
                            int first = layoutManager
                                    .findFirstCompletelyVisibleItemPosition();
                            int last = layoutManager
                                    .findLastCompletelyVisibleItemPosition();
                            int tipSize = guideModel.getCannotConnectTips().size();
                            AppLogger.getLogger("XMLZigbeeGuideActivity").logDebug("daimin=first = " + first + "end = " + last);
                            setCountText(tipNumTv, tipSize, first + 1);
                        }
                    }
                });
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(guideModel.getCannotConnectDesc());
                titleFrame.setVisibility(View.GONE);
            }
            recyclerView.setAdapter(mAdapter);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView retry = (TextView) dialog.findViewById(R.id.dialog_camera_ensure_retry);
        // The guide model can hide the dialog's retry button; its listener is still attached
        // below.
        if (!guideModel.getDeviceAddFailedRetryShow()) {
            retry.setVisibility(View.GONE);
        }
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dialog retry restarts PublicDirectConnectWifiDeviceGuideActivity for the same
                // type with an empty store URL, not self-discovered, no IoT device and the same
                // guide model.
                dialog.dismiss();
                finish();
                PublicDirectConnectWifiDeviceGuideActivity.start(SectionConnectFailed2.this,
                        String.valueOf(deviceTypeId), deviceTypeName, "", false, null,guideModel);
            }
        });
        dialog.show();
    }

    /**
     * Renders "start/count" and colours and enlarges only the first character. For example, start
     * 2 and count 5 give "2/5" with the "2" in gray at 18 dp.
     */
    private void setCountText(TextView textview, int count, int start) {
        SpannableStringBuilder builder = new SpannableStringBuilder(start + "/" + count);
        ForegroundColorSpan fontColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.sm_gray_24));
        builder.setSpan(fontColorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtil.dpToPx(this, 18.0F));
        builder.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textview.setText(builder);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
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

    @Override
    protected boolean isTransitionEnabled() {
        return true;
    }
}
