/*
 * Drives the add-device step that confirms the phone is on the user's own home gateway network
 * before the flow moves on. Each onResume resets the views, then either shows the not-connected
 * state or fetches the user's gateway list on an IO thread. If an entry belongs to the current
 * user, checkGateway pings and registers through the Andlink manager and looks the answering
 * gateway up in the manager's list, falling back to comparing the Wi-Fi BSSID with gateway ids.
 * Success hands control to the section controller through goToBindGateway; the other outcomes end
 * in showError or showUnconnected, which re-enable Next. The fields hasGateway, gatewayBound and
 * isOwner carry these outcomes between callbacks, and view changes from results are posted to the
 * UI thread.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.http.CommonHttpResult;
import com.evrerel.universalapp.base.http.retrofit.ObserverTag;
import com.evrerel.universalapp.gateway.GateWayManager;
import com.evrerel.universalapp.gateway.GateWayModel;
import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.Utility;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.smarthome.andlink.AndlinkSetupManager;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;
import com.evrerel.universalapp.smarthome.http.repository.SmBaseObserver;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.NetworkUtil;
import com.evrerel.universalapp.util.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 家庭路由器连接
 */
public class SectionConnectFamilyWifi extends BaseSection {

    private static final AppLogger logger = AppLogger.getLogger(SectionConnectFamilyWifi.class.getSimpleName());
    private Dialog dialog;
    private TextView confirmWifiText;
    private ImageView statusImage;
    private TextView statusText;
    private Button nextButton;
    private TextView tipText;
    private View noGatewayView;
    private TextView phoneText;
    private AddFlowContract.Section controller;
    private AddFlowContract.View2 presenter;
    private GateWayManager gatewayInterface;
    /**
     * Read by the Next click handler: true completes the section, false opens system Wi-Fi
     * settings.
     */
    private boolean hasGateway = false;
    /**
     * Set when the fetched list holds a gateway whose user id equals currentUserId; it alone
     * decides whether checkGateway runs.
     */
    private boolean gatewayBound = false;
    private AndlinkSetupManager andlinkManager;
    /**
     * Rewritten on each registration result; true only when the answering gateway's id is found in
     * the manager's list under currentUserId.
     */
    boolean isOwner = false;
    /**
     * Captured once when the fragment is built, whereas loadGatewayList and checkWifiBssid read
     * the user's name afresh on each call.
     */
    String currentUserId = UserInfo2.getInstance().getRealName();

    /**
     * Use this factory rather than the constructor, because checkGateway calls andlinkManager and
     * only this factory sets it.
     */
    public static SectionConnectFamilyWifi newInstance(AndlinkSetupManager andlinkManager, String name) {
        SectionConnectFamilyWifi fragment = new SectionConnectFamilyWifi();
        fragment.setAndlinkManager(andlinkManager);
        return fragment;
    }

    @Override
    public AddFlowConstant.SectionType getSectionType() {
        return AddFlowConstant.SectionType.CONNECT_FAMILY_WIFI;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        gatewayInterface = GateWayManager.getInstance();
        // A missing manager finishes the activity, but creation still goes on to inflate the
        // layout.
        if (gatewayInterface == null) {
            logger.logError("mGatewayInterface为空");
            getActivity().finish();
        }
        View rootView = inflater.inflate(R.layout.fragment_add_device_section_connect_family_wifi,
                container, false);
        presenter = getStepListener();
        controller = getSectionListener();

        // Without both listeners the activity is closed and the view is returned before any widget
        // is looked up or wired.
        if (presenter == null || controller == null) {
            getActivity().finish();
            return rootView;
        }
        // The controller maps this section's type to a step number that the presenter displays.
        presenter.showStep(controller.getStep(getSectionType()));
        // init ui
        confirmWifiText = (TextView) rootView.findViewById(R.id.text_confirm_wifi_connection);
        statusImage = (ImageView) rootView.findViewById(R.id.image_wifi_connection_status);
        statusText = (TextView) rootView.findViewById(R.id.text_wifi_connection_status);
        nextButton = (Button) rootView.findViewById(R.id.button_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasGateway picks between completing the section and opening system Wi-Fi
                // settings.
                if (hasGateway) {
                    goToBindGateway();
                } else {
                    Intent intent = new Intent();
                    // An explicit component opens the platform settings app directly on its Wi-Fi
                    // screen.
                    intent.setClassName("com.android.settings",
                            "com.android.settings.Settings$WifiSettingsActivity");
                    startActivity(intent);
                }
            }
        });
        tipText = (TextView) rootView.findViewById(R.id.tv_connect_tip);
        noGatewayView = rootView.findViewById(R.id.view_no_gateway_and_phone);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the bottom dialog offering to dial the number shown in it.
                showCallDialog(getActivity());
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resetViews();
        // Runs on every resume, so coming back from Wi-Fi settings repeats the whole check.
        if (NetworkUtil.isWifiConnected(getContext())) {
            loadGatewayList();
        } else {
            showUnconnected();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.logDebug("jdoe onStart ");
    }

    private void loadGatewayList() {
        final String userId = UserInfo2.getInstance().getRealName();
        // The tag carries the request path built from the user's id, so the observer can tell this
        // request apart.
        ObserverTag observerTag = new ObserverTag.ObserverTagBuilder().setTag("/device/gateway/" + userId + "/list").build();
        // The request runs on an IO thread and its result is delivered on the main thread.
        gatewayInterface.fetchGateWayList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SmBaseObserver(observerTag) {
                    @Override
                    protected void onSuccess(Object data, String tag) {
                        // The cast assumes the response body is a list of gateway models.
                        handleGatewayList((CommonHttpResult<List<GateWayModel>>) data, tag);
                    }

                    @Override
                    protected void onFailed(int errorType, String errorMessage) {
                        super.onFailed(errorType, errorMessage);
                        logger.logDebug("jdoe getgatewaylist failed ");
                        // Any failure of the request shows the no-gateway error, which also
                        // enables Next.
                        Utility.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                showNoCmccGateway();
                            }
                        });

                    }

                    protected void handleGatewayList(final CommonHttpResult<List<GateWayModel>> httpResult, String tag) {
                        Utility.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (httpResult != null) {
                                    if (httpResult.getData() != null) {
                                        if (httpResult.getData().size() != 0) {
                                            // Stops at the first entry owned by currentUserId; for
                                            // example, with entries owned by users A and B and
                                            // currentUserId B, A is skipped and B sets
                                            // gatewayBound.
                                            for (GateWayModel gateWayModel : httpResult.getData()) {
                                                logger.logDebug("jdoe gatewaylist中的id=" + gateWayModel.getDid());
                                                logger.logDebug("jdoe currentUserId=" + currentUserId + "gatelist中的userid为" + gateWayModel.getUserId());
                                                if (currentUserId.equals(gateWayModel.getUserId())) {
                                                    gatewayBound = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            showNoCmccGateway();
                                        }
                                    } else {
                                        showNoCmccGateway();
                                    }
                                } else {
                                    showNoCmccGateway();
                                }
                                // An empty or missing list first goes through showError, which
                                // clears gatewayBound, so the not-owner text then replaces the
                                // no-gateway text.
                                if (gatewayBound) {
                                    checkGateway();
                                } else {
                                    showNotGatewayOwner();
                                }

                            }
                        });

                    }
                });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showCallDialog(final Context context) {
        // Reuses the rename dialog layout: the title and divider are hidden and the delete entry
        // becomes the call action.
        dialog = new Dialog(getActivity(), R.style.dialog_noframe);
        dialog.setContentView(R.layout.device_rename_dialog);
        dialog.getWindow().setWindowAnimations(R.style.anim_bottom_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Full screen width, wrapped height and bottom gravity make the dialog span the bottom
        // edge of the screen.
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        tvTitle.setVisibility(View.INVISIBLE);
        View lineView = dialog.findViewById(R.id.view_dialog_line);
        lineView.setVisibility(View.INVISIBLE);
        TextView tvDelete = (TextView) dialog.findViewById(R.id.dialog_device_delete);
        tvDelete.setText("呼叫10086");
        tvDelete.setTextColor(Color.parseColor("#30c0b1"));
        TextView tvCancel = (TextView) dialog.findViewById(R.id.dialog_device_cancel);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL dials straight away, so it is started only once CALL_PHONE is
                // granted.
                PermissionUtils.requestPermissions(context, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void grantedState(List<String> grantedPermissions, boolean isGranted) {
                        if (isGranted) {
                            context.startActivity(new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:10086")));
                        }
                    }
                }, Manifest.permission.CALL_PHONE);
                // The dialog closes at once; the permission callback may arrive later and still
                // places the call.
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void resetViews() {
        // Puts the screen into its checking state: status hidden, Next showing the testing label
        // and disabled until a result arrives.
        noGatewayView.setVisibility(View.VISIBLE);
        confirmWifiText.setText(getString(R.string.sm_confirm_mobile_phone_connect_cmcc_gateway));
        statusText.setVisibility(View.INVISIBLE);
        statusImage.setVisibility(View.INVISIBLE);
        nextButton.setText(getString(R.string.sm_testing));
        noGatewayView.setVisibility(View.INVISIBLE);
        setNextEnabled(false);
    }

    private void setNextEnabled(boolean enabled) {
        // A disabled Next is dimmed to 30% opacity as well as made unclickable.
        if (enabled) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        }
    }

    private void showNoCmccGateway() {
        // Both error variants share showError and differ only in the status text.
        showError(R.string.smarthome_no_cmcc_gateway);
    }

    private void showNotGatewayOwner() {
        showError(R.string.sm_check_andlink_not_gateway_owner);
    }

    /**
     * Clears gatewayBound, so a later load checks ownership again. Next is enabled and opens Wi-Fi
     * settings.
     */
    private void showError(int errorTextId) {
        gatewayBound = false;
        statusText.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.VISIBLE);
        confirmWifiText.setText(R.string.smarthome_make_sure_connect_cmcc_gateway);
        statusText.setText(errorTextId);
        // The no-gateway panel with the phone link is shown, so the user can call for help.
        noGatewayView.setVisibility(View.VISIBLE);

        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.bind_cmcc_gateway);
        setNextEnabled(true);
    }

    /**
     * Sets hasGateway to false, so a click on Next opens Wi-Fi settings.
     */
    private void showUnconnected() {
        setNextEnabled(true);
        statusText.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.VISIBLE);
        // Unlike showError, this hides both the tip and the phone panel.
        tipText.setVisibility(View.INVISIBLE);
        noGatewayView.setVisibility(View.INVISIBLE);
        // A caution icon replaces the status image.
        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.gateway_icon_caveat_nor));
        statusText.setText(String.format(getString(R.string.smarthome_unconnected_gateway),
                ""));
        nextButton.setText(getString(R.string.setup_wifi_connection));
        hasGateway = false;
    }

    private void goToBindGateway() {
        // Passes this section's own type; the controller decides which section is shown next.
        controller.showSection(getSectionType());
    }

    public void checkGateway() {
        // Each result that changes views is posted to the UI thread before touching them.
        andlinkManager.pingAndRegister(new IResultListener() {
            @Override
            public void onSuccess(final String status, final Map<String, String> data) {
                logger.logDebug("jdoe checkGateway success ");
                // Only a successful registration result is acted on; any other success status
                // leaves the screen in its checking state.
                if ("basic/regist".equals(status)) {
                    ThreadUtil.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reported gateway id is looked up in the manager's list from
                            // getGateWayList.
                            String gatewayId = data.get("gateway.id");
                            isOwner = false;
                            logger.logDebug("jdoe 网关列表中获取的ID为" + gatewayId);
                            List<GateWayModel> gatewayModelList = gatewayInterface.getGateWayList();
                            if (gatewayModelList != null) {
                                for (GateWayModel gateWayModel : gatewayModelList) {
                                    logger.logDebug("jdoe gatewaylist中的id=" + gateWayModel.getDid());
                                    if (gatewayId.equals(gateWayModel.getDid())) {
                                        logger.logDebug("jdoe currentUserId=" + currentUserId + "gatelist中的userid为" + gateWayModel.getUserId());

                                        if (currentUserId.equals(gateWayModel.getUserId())) {
                                            isOwner = true;
                                        }
                                        // The first id match ends the search whether or not its
                                        // owner matches.
                                        break;
                                    }
                                }
                            }
                            if (isOwner) {
                                goToBindGateway();
                            } else {
                                showUnconnected();
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailed(String status, Map<String, String> data) {
                logger.logDebug("jdoe checkGateway failed ");
                final String errorStatus = status;
                ThreadUtil.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure at the ping or registration stage falls back to matching the
                        // Wi-Fi BSSID; any other failing stage shows the unconnected state.
                        if ("ping".equals(errorStatus) || "basic/regist".equals(errorStatus)) {
                            checkWifiBssid(getContext());
                        } else {
                            showUnconnected();
                        }
                    }
                });

            }


            @Override
            public void onProgress(String status, Map<String, String> data) {

            }
        });
    }

    private void checkWifiBssid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The BSSID is the access point's MAC address as six colon-separated hex pairs, or
            // null when there is no connection.
            String bssid = wm.getConnectionInfo().getBSSID();
            if (bssid != null) {
                List<GateWayModel> gatewayModelList = gatewayInterface.getGateWayList();
                boolean found = false;
                // Only gateways owned by the current user are compared; a null list throws and is
                // caught below.
                for (GateWayModel gateWayModel : gatewayModelList) {
                    if (UserInfo2.getInstance().getRealName().equals(gateWayModel.getUserId())) {
                        // 查找当前 WiFi 对应的网关
                        bssid = bssid.replace(":", "");
                        // Colons are stripped and both values are read as hexadecimal; a gateway
                        // counts as found when they differ by less than 16. For example, BSSID
                        // 00:11:22:33:44:5a gives 0x00112233445a, and gateway id 001122334450
                        // differs from it by 10, so it matches.
                        Long bssidWifi = Long.parseLong(bssid, 16);
                        Long bssidGw = Long.parseLong(gateWayModel.getDid(), 16);
                        Long offset = Math.abs(bssidWifi - bssidGw);
                        if (offset < 16) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    showUnconnected();
                } else {
                    goToBindGateway();
                }
            } else {
                showUnconnected();
            }
        } catch (Exception e) {
            // Any failure, such as a gateway id that is not hexadecimal, shows the unconnected
            // state.
            e.printStackTrace();
            showUnconnected();
        }
    }

    private void setAndlinkManager(AndlinkSetupManager mAndlinkManager) {
        // Called only from newInstance.
        this.andlinkManager = mAndlinkManager;
    }

}
