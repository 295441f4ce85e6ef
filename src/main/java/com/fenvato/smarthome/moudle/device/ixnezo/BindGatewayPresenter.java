/*
 * Adds a gateway by running the one-key config kit and then registering the found device with the
 * server. initData reads the Wi-Fi SSID and password from the launching intent and registers this
 * presenter for kit events, so it must run before startBindingDevice. startBindingDevice asks for
 * location permission and then starts smart config. When the kit reports SC_CONFIG_OK, callback
 * takes the serial of the LAN device whose handle matches the event as deviceId. It then calls
 * bindInWeb, which binds that device on the server with limited retries and pushes the platform
 * device list back to the kit.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.config.GWOneKeyConfigKit;
import com.ixnezo.wukit.user.KitLanDev;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.ToastUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.ixnezo.vo.BindGateWayVo;
import com.fenvato.smarthome.moudle.device.normal.contract.BaseBindDeviceLoadingContract;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定流程类
 */
public class BindGatewayPresenter extends BasePresenter<BaseBindDeviceLoadingContract.IView>
		implements GWkitEventHandler, BaseBindDeviceLoadingContract.IPresenter {

	private String ssid;
	private String ssidPwd;
	private String deviceId;
	/**
	 * The same value goes to the view's countdown and to startSmartConfig, so both use one limit.
	 */
	int timeOut = 180;
	PermissionHelper permissionsUtils;
	private final String[] PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION
	};
	/**
	 * Server bind attempts left. It is reset to 3 before each bindInWeb chain, and that gives
	 * three requests: 3, 2 and 1 pass the check, then 0 fails.
	 */
	private int count = 3;
	/**
	 * Set only after the server bind succeeds. Once it is non-null, bindInWeb reports success
	 * again without sending another request.
	 */
	ECommDevice device;

	public BindGatewayPresenter(BaseBindDeviceLoadingContract.IView iView, Context context) {
		super(iView, context);
	}


	@Override
	public void initData(Intent intent) {
		// These extras are passed unchecked to startSmartConfig when config starts.
		this.ssid = intent.getStringExtra("SSID");
		this.ssidPwd = intent.getStringExtra("SSID_PWD");
		view.intViewText(ResUtils.getString4(R.string.add_device), null, "重新发现设备");
		view.setTimeOut(timeOut);
		initKit();
	}

	private void requestPermission() {
		if (null == permissionsUtils) {
			permissionsUtils = new PermissionHelper(context);
		}
		// On grant, config starts. On denial, a toast lists the denied permissions and the hosting
		// activity closes, which needs context to be an Activity.
		permissionsUtils.requestPermissions(
				permissions -> startBind(),
				permissions -> {
					ResUtils.showToast(context.getString(R.string.not_authed_tips, TextUtils.join(",", permissions)));
					((Activity) context).finish();
				},
				PERMISSIONS);
	}

	/**
	 * 准备绑定
	 */
	@Override
	public void startBindingDevice() {
		view.onStartLoading();
		requestPermission();
	}

	/**
	 * 开始绑定
	 */
	private void startBind() {
		// Results come back only through callback, which depends on the registration made in
		// initKit.
		GWOneKeyConfigKit.getInstance().startSmartConfig(ssid, ssidPwd, 0, timeOut);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Config stops before unregistering, so the kit is not left running with no handler for
		// its events.
		stopBind();
		GWOneKeyConfigKit.getInstance().unRegisterEvent(this);
	}


	private void initKit() {
		// The event range registered here contains the config result events SC_CONFIG_OK and
		// SC_CONFIG_FAIL that the callback handles.
		GWOneKeyConfigKit.getInstance().registerEvent(BaseEventMapper.SC_BEGIN,
				BaseEventMapper.SC_END, HANDLE_ALL, this);
	}

	/**
	 * 停止绑定
	 */
	private void stopBind() {
		GWOneKeyConfigKit.getInstance().stopSmartConfig();
	}

	/**
	 * 点击 停止绑定 按钮
	 */
	@Override
	public void stopBindingDevice() {
		stopBind();
		view.onFailed("停止绑定");
	}

	/**
	 * 设备绑定成功，点击 完成 按钮，对设备备注命名
	 */
	@Override
	public void bindSuccessNext(String newDeviceName) {
		view.showLoading();
		// Success and error both open GatewayMessageActivity with DEVICE_ID, set RESULT_OK and
		// finish. Only success updates the cached device name and posts ArgsMessage(1002).
		SzsDeviceService.updateDeviceName(deviceId, newDeviceName, SessionManager.getCurrentFamilyCode(),
				new HttpCallback<DataResult<Void>>() {
					@Override
					public void onResponse(DataResult<Void> response) {
						view.closeLoading();
						if (device != null) {
							device.deviceName = newDeviceName;
						}
						EventBus.getDefault().post(new ArgsMessage(1002));
						Intent intent = new Intent(context, GatewayMessageActivity.class);
						intent.putExtra("DEVICE_ID", deviceId);
						context.startActivity(intent);
						BaseActivity activity = (BaseActivity) context;
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}

					@Override
					public void onError(AppException e) {
						LogUtils.error(TAG, e.getMessage());
						view.closeLoading();
						Intent intent = new Intent(context, GatewayMessageActivity.class);
						intent.putExtra("DEVICE_ID", deviceId);
						context.startActivity(intent);
						BaseActivity activity = (BaseActivity) context;
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				});
	}

	/**
	 * 点击 重新发现设备 按钮
	 */
	@Override
	public void bindAgagin() {
		// An empty deviceId means config never produced a serial, so the user goes back to
		// AddGatewayActivity. CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops the
		// activities above it.
		if (TextUtils.isEmpty(deviceId)) {
			//重新进行初次绑定流程
			BaseActivity context = (BaseActivity) this.context;
			Intent intent = new Intent(context, AddGatewayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			context.finish();
		} else {
			// The serial is known, so only the server bind is retried, with a fresh set of three
			// attempts.
			count = 3;
			bindInWeb();
		}
	}


	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns true only when this request code is consumed and config is restarted. Otherwise
		// it returns false.
		if (requestCode == 10086) {
			if (resultCode == Activity.RESULT_CANCELED) {
				view.showToast(R.string.authed_success);
				startBind();
				return true;
			} else {
				view.showToast(R.string.not_authed_tips);
			}
		}
		return false;
	}

	/**
	 * 绑定设备
	 */
	private synchronized void bindInWeb() {
		if (device != null) {
			view.onSuccess("设备添加成功");
			view.setDeviceName(device.deviceName);
			EventBus.getDefault().post(new ArgsMessage(1000));
			return;
		}

		// Post-decrement: with count 1 the check sees 1 and sends a request, leaving count at 0.
		// The next call sees 0 and reports failure.
		if (count-- <= 0) {
			view.onFailed("设备绑定失败,请重新绑定设备");
			return;
		}

		// This local shadows the field and is copied into it only in onResponse, so a failed
		// attempt leaves the field null.
		ECommDevice device = new ECommDevice();
		device.deviceId = deviceId;
		device.devicePlatform = IotPlatformTypeEnums.GALAXY_WIND;
		device.deviceType = DeviceTypeEnums.GATEWAY;
		device.deviceName = "悟联网关";
		device.familyCode = SessionManager.getCurrentFamilyCode();
		DeviceManager.getInstance().bindDevice(device, new HttpCallback<DataResult<Void>>() {
			@Override
			public void onResponse(DataResult<Void> response) {
				BindGatewayPresenter.this.device = device;
				view.onSuccess("设备添加成功");
				view.setDeviceName(device.deviceName);
				EventBus.getDefault().post(new ArgsMessage(1000));
				// Gateways on this platform are sent with their full id and type 1. Other devices
				// on it are sent with the last 12 characters and type 2: a 16-character id keeps
				// characters 4 to 15. Ids shorter than 12 are skipped.
				List<BindGateWayVo> packetVos = new ArrayList<>();
				for (ECommDevice device : DeviceManager.getInstance().getDevices()) {
					if (device.devicePlatform == IotPlatformTypeEnums.GALAXY_WIND) {
						if (device.deviceType == DeviceTypeEnums.GATEWAY) {
							BindGateWayVo packetVo = new BindGateWayVo(device.deviceId, 1);
							packetVos.add(packetVo);
						} else {
							if (device.deviceId.length() >= 12) {
								String deviceId = device.deviceId.substring(device.deviceId.length() - 12);
								BindGateWayVo packetVo = new BindGateWayVo(deviceId, 2);
								packetVos.add(packetVo);
							}
						}
					}
				}

				Map<String, Object> map = new HashMap<>();
				// The current user id fills familyid and both id arguments of NetAppSetDevList.
				// The map is sent as JSON.
				map.put("familyid", SessionManager.getCurrentUserId());
				map.put("dev_list", packetVos);
				LogUtils.debug(TAG, "NetAppSetDevList data :" + JsonUtils.toJson(map));
				GWOneKeyConfigKit.getInstance().NetAppSetDevList(SessionManager.getCurrentUserId(),
						SessionManager.getCurrentUserId(), JsonUtils.toJson(map));
			}

			@Override
			public void onError(AppException e) {
				LogUtils.error(BindGatewayPresenter.this.TAG, e.getMessage());
				// Error code "-400" ends the chain with the device_already_bind_tips message. Any
				// other error recurses and uses up one attempt.
				if ("-400".equals(e.getErrorCode())) {
					view.onFailed(ResUtils.getString4(R.string.device_already_bind_tips));
				} else {
					bindInWeb();
				}
			}
		});
	}

	@Override
	public void callback(final int skdEvent, final int obj_handle, final int err_no) {
		// Only SC_CONFIG_OK and SC_CONFIG_FAIL are acted on. Every other event in the registered
		// range only gets this log line.
		LogUtils.debug(TAG, "config callback skdEvent = " + skdEvent + ",obj_handle = " + obj_handle + " ,err_no = " + err_no);
		switch (skdEvent) {
			case BaseEventMapper.SC_CONFIG_OK:
				LogUtils.debug(TAG, "config ok");
				// The device that finished config is the one whose handle equals obj_handle. Its
				// dev_sn, converted to a string, becomes deviceId.
				ArrayList<KitLanDev> lanDevs = GWOneKeyConfigKit.getInstance().getLanDevInfo();
				if (lanDevs != null) {
					LogUtils.debug(TAG, "lanDevs number ==" + lanDevs.size() + "lanDevs sn ="
							+ (lanDevs.isEmpty() ? "" : String.valueOf(lanDevs.get(0).dev_sn)));

					boolean is_succes = false;
					for (KitLanDev kitLanDev : lanDevs) {
						if (kitLanDev.handle == obj_handle) {
							ToastUtils.getInstance().showToast(kitLanDev.dev_sn + " 配置成功");
							is_succes = true;
							deviceId = kitLanDev.dev_sn + "";
							LogUtils.debug(TAG, "binded deviceid =" + deviceId);
							break;
						}
					}

					// No handle matched, so bindInWeb is skipped. Here the failure reaches the
					// view through ResUtils.runOnUiThread.
					if (!is_succes) {
						LogUtils.debug(TAG, "config error ：配置成功，但是没找到设备");
						ResUtils.runOnUiThread(() -> {
							view.onFailed("设备绑定失败,请重新绑定设备");
						});
						return;
					}
					// The count resets so every newly configured device gets the full three server
					// attempts.
					count = 3;
					bindInWeb();
				} else {
					LogUtils.debug(TAG, "config error ： lanDevs number ==null");
					ResUtils.runOnUiThread(() -> {
						view.onFailed("设备绑定失败,请重新绑定设备");
					});
				}
				break;
			case BaseEventMapper.SC_CONFIG_FAIL:
				LogUtils.error(TAG, "config error skdEvent = " + skdEvent + ",obj_handle = " + obj_handle + " ,err_no = " + err_no);
				ResUtils.runOnUiThread(() -> {
					view.onFailed("设备绑定失败,请重新绑定设备");
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void bindChildDevice() {
		//待定
	}
}
