/*
 * Base presenter for a device add flow. It registers a connecting section when a guide model is
 * given, plus success and failed sections, each keyed by its own section type. It listens on the
 * default EventBus for key/value bind results, and a result whose value equals the flow's deviceId
 * ends connecting and shows the success or failed fragment on the UI thread. Events reach it only
 * after registerEventBus; cancelConnecting, which clear and release both call, unregisters it
 * again.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.support.v4.app.Fragment;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;
import com.evrerel.universalapp.smarthome.andlink.model.CountdownTask;
import com.evrerel.universalapp.smarthome.andlink.model.KeyValueHolder;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the remaining Section methods, such as showSection(type, result...) and
 * startListening.
 */
public abstract class AddFlowPresenter extends AddFlowBase {
    private AddFlowContract.View2 view;

    private String deviceId;
    private String deviceName;

    private String title;

    /**
     * Sixty seconds is returned by getTimeoutSeconds until setTimeoutSeconds changes it.
     */
    private int timeoutSeconds = 60;

    private EventBus eventBus;
    private CountdownTask connectTask;

    private boolean running;
    private int failedType;

    /**
     * One fragment per section type; adding a second section of the same type replaces the first.
     */
    private Map<AddFlowConstant.SectionType, Fragment> sections = new HashMap<>();

    public AddFlowPresenter(AddFlowContract.View2 view, String deviceId, String deviceName, GuideModel guideModel) {
        this.view = view;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        eventBus = EventBus.getDefault();

        // Without a guide model no connecting section exists, so getSection for that type returns
        // null.
        if (guideModel != null) {
            SectionConnecting3 connecting3 = new SectionConnecting3();
            connecting3.setStepListener(this.view);
            connecting3.setSectionListener(this);
            connecting3.setGuideModel(guideModel);
            addSection(connecting3);
        }

        SectionConnectSuccess connectSuccess = new SectionConnectSuccess();
        connectSuccess.setStepListener(this.view);
        connectSuccess.setSectionListener(this);

        SectionConnectFailed connectFailed = new SectionConnectFailed();
        connectFailed.setStepListener(this.view);
        connectFailed.setSectionListener(this);

        addSection(connectSuccess);
        addSection(connectFailed);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 流程以设备类型创建：deviceId即设备类型id，deviceName即产品型号
     */
    @Override
    public String getDeviceTypeId() {
        return deviceId;
    }

    @Override
    public String getDeviceType() {
        return deviceName;
    }

    @Override
    public int getFailedType() {
        return failedType;
    }

    @Override
    public void onDeviceConnected() {
        cancelConnecting();
    }

    /**
     * goToSection asks the view to switch sections, while showSection asks it to show a fragment.
     * Both post to the UI thread, so either may be called from a worker thread.
     */
    protected void goToSection(final AddFlowConstant.SectionType type) {
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                view.switchSection(getSection(type));
            }
        });
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void clear() {
        // The subtitle is dropped first, then any running connect task is cancelled and the bus
        // listener removed.
        super.clear();
        cancelConnecting();
    }

    @Override
    public void release() {
        clear();
    }

    protected void addSection(BaseSection section) {
        sections.put(section.getSectionType(), section);
    }

    /**
     * Returns null for a type that was never added.
     */
    protected Fragment getSection(AddFlowConstant.SectionType sectionType) {
        return sections.get(sectionType);
    }

    @Override
    public String getSectionTitle(AddFlowConstant.SectionType sectionType) {
        // Every section type gets the same title: the fixed prefix followed by the device name.
        return "添加" + getDeviceName();
    }

    @Override
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void registerEventBus() {
        // The isRegistered check lets repeated calls neither register twice nor fail.
        if (eventBus != null && !eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    public void unregisterEventBus() {
        if (eventBus != null && eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    public void postEvent(Object event) {
        if (eventBus != null) {
            eventBus.post(event);
        }
    }

    private void handleResult(AddFlowConstant.ResultCode resultCode) {
        // Cancelling first unregisters from the bus, so later events for the same device are not
        // handled again.
        cancelConnecting();
        switch (resultCode) {
            case SUCCESS:
                showSection(AddFlowConstant.SectionType.CONNECT_SUCCESS);
                break;
            case FAILED:
            case TIMEOUT:
                // TIMEOUT sets failedType to 1 and FAILED sets it to 0, and both then show
                // CONNECT_FAILED.
                failedType = resultCode == AddFlowConstant.ResultCode.TIMEOUT ? 1 : 0;
                showSection(AddFlowConstant.SectionType.CONNECT_FAILED);
                break;
        }
    }

    public void showSection(final AddFlowConstant.SectionType type) {
        ThreadUtil.runInUIThread(new Runnable() {
            @Override
            public void run() {
                view.showFragment(getSection(type));
            }
        });
    }

    /**
     * Delivered on the main thread. Each handled key compares the value with this flow's deviceId,
     * so results for other devices are ignored; other keys do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValueHolder.KeyValue event) {
        String key = event.getKey();
        String value = event.getValue();

        switch (key) {
            case "connect.device.bind.success": //连接设备成功
                if (deviceId.equals(value)) {
                    handleResult(AddFlowConstant.ResultCode.SUCCESS);
                }
                break;
            case "connect.device.already.bound"://设备已被绑定
                // The subtitle, which getErrorMessage returns, is set before the device id check,
                // so it changes for any device named in the event.
                setSubtitle(getString2(R.string.sm_device_already_bound));
                if (deviceId.equals(value)) {
                    handleResult(AddFlowConstant.ResultCode.FAILED);
                }
                break;

            case "connect.device.bind.failed": //连接设备失败
                if (deviceId.equals(value)) {
                    handleResult(AddFlowConstant.ResultCode.FAILED);
                }
                break;
            case "connect.device.failed"://设备连接失败
                if (deviceId.equals(value)) {
                    handleResult(AddFlowConstant.ResultCode.FAILED);
                }
                break;
        }
    }

    /**
     * Can be called more than once: the task is cancelled only when present, and unregistration is
     * guarded.
     */
    public void cancelConnecting() {
        running = false;
        if (connectTask != null) {
            connectTask.cancel(true);
        }
        unregisterEventBus();
    }

    public String getString2(int resourceId) {
        // Strings come from the context held by the application holder, not from the view.
        return AppContextHolder.getInstance().getContext().getString(resourceId);
    }
}
