/*
 * Dialog-style activity that lets the user name a newly added device. The static starters pack the
 * device id, type id, optional name and an origin code into Intent extras. onCreate reads them
 * back, falls back to the type's name from DeviceRepositoryImpl when no name was given, and
 * prefills the input. Pressing done either renames the device or only updates its new-device flag,
 * then clears the flag and closes the activity.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;

/**
 * 新设备弹框：添加成功或列表中发现新设备后弹出，为设备命名；完成后去掉新设备标记
 */
public class NewDeviceDialogActivity2 extends Activity {

    /**
     * Read once in onCreate and captured by the done handler.
     */
    private String deviceId;

    public static void start(Context context, String deviceId, int deviceTypeId) {
        start(context, deviceId, deviceTypeId, null, null);
    }

    /**
     * deviceName is forwarded as the prefilled name, with origin code 0.
     */
    public static void start(Context context, String deviceId, int deviceTypeId, String deviceName, String deviceType) {
        startWithName(context, deviceId, deviceTypeId, deviceName, 0);
    }

    public static void startWithName(Context context, String deviceId, int deviceTypeId, String desc, int from) {
        Intent intent = new Intent(context, NewDeviceDialogActivity2.class);
        intent.putExtra("device.id", deviceId);
        intent.putExtra("device.type.id", deviceTypeId);
        intent.putExtra("device.name", desc);
        intent.putExtra("from", from);
        // Starting an activity from a non-Activity context, such as an Application or a Service,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_new_device_dialog);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device.id");
        // Reads 0 when the extra is missing, and the type lookup below then uses id 0.
        int deviceTypeId = intent.getIntExtra("device.type.id", 0);
        String name = intent.getStringExtra("device.name");
        if (TextUtils.isEmpty(name)) {
            // 没有名称时用设备类型名
            SmartHomeDeviceType type = DeviceRepositoryImpl.getInstance().getDeviceTypeById(deviceTypeId);
            name = type == null ? "" : type.getName();
        }
        final EditText nameInput = (EditText) findViewById(R.id.input_new_device_name);
        nameInput.setText(name);
        ((TextView) findViewById(R.id.text_new_device_id)).setText(deviceId);
        findViewById(R.id.button_new_device_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name made only of spaces counts as empty and takes the
                // flag-only path.
                String newName = nameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(newName)) {
                    SmartHomeDeviceManager.getInstance().renameDevice(deviceId, newName, false);
                } else {
                    SmartHomeDeviceManager.getInstance().updateNewDeviceFlag(deviceId, false);
                }
                // Runs on both paths, after the rename or the flag update.
                SmartHomeDeviceManager.getInstance().clearNewDeviceFlag(deviceId);
                finish();
            }
        });
    }
}
