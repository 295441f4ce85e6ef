/*
 * Drives the main view from session state and server calls. The family and device lists live in
 * SessionManager and DeviceManager. After each reply the presenter pushes those managers' current
 * lists to the view rather than the reply payload. EventBus events delivered on the main thread
 * either refresh the view at once or set flags that the next onResume acts on. Registration
 * happens in the constructor and is undone only in onDestroy.
 */
package com.fenvato.smarthome.moudle.home.main.mvp;

import android.content.Context;

import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.smarthome.event.ActionArgs;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.event.ResultArgs;
import com.fenvato.smarthome.event.StatusArgs;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BasePresenter<MainContract.View2> implements MainContract.Presenter {
    /**
     * Set by device events 1006 and 1007; needReload is set by family event 1009. Both are
     * consumed and cleared on the next onResume.
     */
    private boolean deviceChanged;
    private boolean needReload;

    public MainPresenter(MainContract.View2 mView, Context context) {
        super(mView, context);
        // The bus holds this presenter, and through it the view, until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both reloads can run in one resume. If both flags are set, loadDevices runs here and
        // again from the family response, which itself calls loadDevices.
        if (deviceChanged) {
            loadDevices();
        }
        if (needReload) {
            loadFamilies(true);
        }
        // Cleared after use, so any number of events while paused lead to a single reload.
        deviceChanged = false;
        needReload = false;
    }

    @Override
    public void loadData() {
        // The local families are loaded only when no current family is set. The view then gets
        // whatever SessionManager holds afterwards, which may still be null.
        if (SessionManager.currentFamily == null) {
            FamilyManager.getInstance().loadLocalFamilies();
        }
        view.setCurrentFamily(SessionManager.currentFamily);
        view.showFamilies(SessionManager.familyList);
        view.showDevices(DeviceManager.getInstance().getDevices());
        UserSessionManager.getInstance().bindPush(null);
        if (SessionManager.currentFamily != null) {
            // Posted only when a current family exists.
            EventBus.getDefault().post(new StatusArgs(1000));
        }
    }

    @Override
    public void loadFamilies(boolean showLoading) {
        if (showLoading)
            view.showLoading();
        FamilyManager.getInstance().queryFamilies(SessionManager.getCurrentUserId(), new HttpCallback<DataResult<List<EFamily>>>() {
            @Override
            public void onResponse(DataResult<List<EFamily>> result) {
                DataResult<List<EFamily>> data = result;
                handleFamilies(data);
            }

            // On success the view is first refreshed from the session. Then members are queried
            // and devices reloaded, so the device request uses the family code as it stands after
            // the family update.
            public void handleFamilies(DataResult<List<EFamily>> data) {
                view.closeLoading();
                view.setCurrentFamily(SessionManager.currentFamily);
                view.showFamilies(SessionManager.familyList);
                queryFamilyMembers(SessionManager.currentFamily);
                loadDevices();
            }

            @Override
            public void onError(AppException ex) {
                view.closeLoading();
                // Error code "-11024" is the only one that still refreshes the family views from
                // the session; every error closes loading and is logged.
                if (ex.getErrorCode().equals("-11024")) {
                    view.setCurrentFamily(SessionManager.currentFamily);
                    view.showFamilies(SessionManager.familyList);
                }
                LogUtils.error(TAG, ex.getMessage());
            }
        });
    }

    private void queryFamilyMembers(EFamily family) {
        // No request is sent without a family.
        if (family == null) {
            return;
        }
        FamilyManager.getInstance().queryFamilyMembers(family.familyCode, new HttpCallback<DataResult<List<EUser>>>() {
            @Override
            public void onResponse(DataResult<List<EUser>> result) {
                DataResult<List<EUser>> data = result;
                handleMembers(data);
            }

            public void handleMembers(DataResult<List<EUser>> data) {
                // The member reply is only logged; nothing is passed to the view.
                LogUtils.debug(TAG, "queryFamilysMembers:" + data.isSuccess());
            }

            @Override
            public void onError(AppException ex) {
                LogUtils.error(TAG, ex.getMessage());
            }
        });
    }

    @Override
    public void loadDevices() {
        // The family code is read at call time. The reply is shown from DeviceManager's list, and
        // errors are only logged.
        DeviceManager.getInstance().fetchDeviceList(SessionManager.getCurrentFamilyCode(), new HttpCallback<DataResult<List<ECommDevice>>>() {
            @Override
            public void onResponse(DataResult<List<ECommDevice>> result) {
                DataResult<List<ECommDevice>> data = result;
                handleDevices(data);
            }

            public void handleDevices(DataResult<List<ECommDevice>> data) {
                view.showDevices(DeviceManager.getInstance().getDevices());
            }

            @Override
            public void onError(AppException ex) {
                LogUtils.debug(TAG, ex.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyEvent(ActionArgs action) {

        // Events are dropped once the view reports itself destroyed, even though the presenter
        // stays registered until onDestroy.
        if (view.isDistory()) {
            return;
        }

        // Code 1000 shows cached data, then reloads devices and syncs messages. Code 1001 also
        // queries members and reloads devices only when a current family exists.
        if (action.code == 1000) {
            view.setCurrentFamily(SessionManager.currentFamily);
            view.showFamilies(SessionManager.familyList);
            view.showDevices(DeviceManager.getInstance().getDevices());
            loadDevices();
            syncDevices();
        } else if (action.code == 1001) {
            view.setCurrentFamily(SessionManager.currentFamily);
            view.showFamilies(SessionManager.familyList);
            queryFamilyMembers(SessionManager.currentFamily);
            view.showDevices(DeviceManager.getInstance().getDevices());
            if (SessionManager.currentFamily != null) {
                loadDevices();
            }
            syncDevices();
        } else if (action.code == 1002) {
            view.setCurrentFamily(SessionManager.currentFamily);
        } else if (action.code == 1003) {
            // args[0] must be a non-null Integer; anything else throws during the cast or
            // unboxing.
            view.setCurrentIndex((int) action.args[0]);
        } else if (action.code == 1004) {
        } else if (action.code == 1005) {
        } else if (action.code == 1006) {
        } else if (action.code == 1009) {// 刷新
            // Only a flag is set; the family reload runs in the next onResume, with loading shown.
            needReload = true;
        }
    }

    /**
     * Despite the name, this syncs messages through MessageManager, and only when a current family
     * exists.
     */
    private void syncDevices() {
        if (SessionManager.currentFamily != null) {
            MessageManager.getInstance().syncMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(ArgsMessage args) {

        if (view.isDistory()) {
            return;
        }

        // Codes 1000, 1001, 1002 and 1005 all redraw from DeviceManager's cached list without a
        // network call.
        if (args.code == 1000) {
            view.showDevices(DeviceManager.getInstance().getDevices());
        } else if (args.code == 1001) {
            view.showDevices(DeviceManager.getInstance().getDevices());
        } else if (args.code == 1005) {
            view.showDevices(DeviceManager.getInstance().getDevices());
        } else if (args.code == 1002) {
            // 重新刷新一次
            view.showDevices(DeviceManager.getInstance().getDevices());
        } else if (args.code == 1007 || args.code == 1006) {
            // 在 onResume 时重载设备列表
            deviceChanged = true;
        }
    }

    /**
     * Any ResultArgs, whatever its content, makes the view refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ResultArgs result) {
        view.refresh();
    }
}
