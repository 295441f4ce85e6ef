/*
 * Drives the device list screen end to end. It signs into a fresh account, binds a socket of type
 * 30203 and waits until that type's DeviceModel loads. It then opens MyDeviceActivity and checks
 * three things: the new-device dialog, the row switch writing outletStatus to the account, and
 * pull to refresh showing a second bound device. rowOf, remoteValue and pull are helpers: one
 * polls the adapter while running main-looper work, one reads a parameter from the remote device
 * list, and one fakes a downward drag.
 */
package com.evrerel.universalapp.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.devicelist.adapter.SmDeviceListAdapter;
import com.evrerel.universalapp.devicelist.model.DeviceListItemWrapper;
import com.evrerel.universalapp.sdk.SdkSessionTest;
import com.evrerel.universalapp.sdk.SmartGuide;
import com.evrerel.universalapp.sdk.SmartHomePublicListener;
import com.evrerel.universalapp.sdk.model.Parameter;
import com.evrerel.universalapp.sdk.model.SmartHomeDevice;
import com.evrerel.universalapp.smarthome.DeviceCatalogueTest;
import com.evrerel.universalapp.smarthome.andlink.view.NewDeviceDialogActivity2;
import com.evrerel.universalapp.smarthome.guide.adddevice.model.SmartHomeDeviceTypeRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManagerXml;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.Backend;

/** S4: "my devices": the list, pull to refresh, a row switch, the new-device dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceActivityTest {

    /**
     * Gets the adapter once and rescans it up to 200 times, sleeping 25 ms and idling the main
     * looper between passes, about 5 s in all, because the list fills asynchronously. It returns
     * the first position whose item wraps a SmartHomeDevice with that id, skips items wrapping
     * anything else, and returns -1 when time runs out.
     */
    private static int rowOf(RecyclerView list, String deviceId) throws InterruptedException {
        SmDeviceListAdapter adapter = (SmDeviceListAdapter) list.getAdapter();
        for (int t = 0; t < 200; t++) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object o = adapter.getItem(i).getObject();
                if (o instanceof SmartHomeDevice && deviceId.equals(((SmartHomeDevice) o).getId())) {
                    return i;
                }
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return -1;
    }

    /**
     * Each call is a fresh remote read. SdkSessionTest.await blocks until the callback has set the
     * list. The result is the named parameter of the device with that id, or null if either is
     * absent, so callers loop on it.
     */
    private static String remoteValue(String deviceId, String name) throws InterruptedException {
        final AtomicReference<List<SmartHomeDevice>> devices = new AtomicReference<>();
        SmartGuide.getInstance().getRemoteSmartHomeDeviceList(new SmartHomePublicListener() {
            @Override
            public void onGetDeviceList(List<SmartHomeDevice> deviceList) {
                devices.set(deviceList);
            }
        });
        SdkSessionTest.await(devices);
        for (SmartHomeDevice d : devices.get()) {
            for (Parameter p : d.getParameters()) {
                if (d.getId().equals(deviceId) && name.equals(p.getName())) {
                    return p.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Sends a down at y=10, fifteen moves from y=60 to y=900 in 60 px steps, and an up at y=900,
     * all at x=100 and with one timestamp. The layout sees this as a drag down long enough to
     * trigger a refresh.
     */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    @Test
    public void s4_listRefreshSwitchAndNewDeviceDialog() throws Exception {
        SdkSessionTest.start();
        // an account of its own, so the demo account's devices stay as they are
        Backend.addAccount("13800000004", "列表用户");
        // the sign-in's own catalogue refresh first: a model fetched while it still runs starts
        // catalogue loads of its own, which may clear the catalogue under the list's first bind
        DeviceCatalogueTest.signIn("13800000004");
        // Binds socket CMCC-S4-A to the new account before the screen opens, so its first load
        // already contains it.
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("CMCC-S4-A", "30203", null);
        // the socket's model (its row switch) comes with its brand package, once the catalogue is in
        final AtomicReference<Object> model = new AtomicReference<>();
        // Keeps asking for the model of type 30203 until a real DeviceModel arrives. A null answer
        // is stored as "none" so the reference is set and await returns; the loop then retries
        // after 25 ms instead of waiting on nothing.
        while (!(model.get() instanceof DeviceModel)) {
            model.set(null);
            SmartHomeDeviceManagerXml.getInstance().fetchDeviceModel("30203", m -> model.set(m == null ? "none" : m));
            SdkSessionTest.await(model);
            Thread.sleep(25);
        }

        MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int row = rowOf(list, "CMCC-S4-A");
        // The device must appear at some row after position 0 within rowOf's time limit; -1 or 0
        // fails.
        assertTrue(row > 0);
        // the device is new on the account: its dialog opens
        Intent dialog = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(NewDeviceDialogActivity2.class.getName(), dialog.getComponent().getClassName());

        // the row switch turns the socket off, on the account too
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Measuring and laying the list out at 480x2000 makes RecyclerView create view holders.
        // Without this, findViewHolderForAdapterPosition returns null for the row and the next
        // line throws.
        list.layout(0, 0, 480, 2000);
        SwitchButton sw = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.sm_device_operate_sb);
        assertEquals(View.VISIBLE, sw.getVisibility());
        // The switch's left edge lies past the middle of its parent, i.e. it sits in the right
        // half of the row.
        assertTrue(sw.getLeft() > ((View) sw.getParent()).getWidth() / 2); // at the row's end, the arrow gone
        sw.setChecked(true);
        String value = null;
        // Up to 40 remote reads wait for "1". value is not reset, so the second loop starts from
        // "1" and waits for "0".
        for (int i = 0; i < 40 && !"1".equals(value); i++) {
            value = remoteValue("CMCC-S4-A", "outletStatus");
        }
        assertEquals("1", value);
        sw.setChecked(false);
        for (int i = 0; i < 40 && !"0".equals(value); i++) {
            value = remoteValue("CMCC-S4-A", "outletStatus");
        }
        assertEquals("0", value);

        // a device added elsewhere shows after a pull to refresh
        SmartHomeDeviceTypeRepositoryImpl.getInstance().requestBindDevice("CMCC-S4-B", "30203", null);
        // CMCC-S4-B was bound just before, outside the screen, so only the refresh this drag
        // triggers can bring it into the list.
        pull(activity.findViewById(R.id.sm_device_list_swipe));
        assertTrue(rowOf(list, "CMCC-S4-B") > 0);
    }
}
