/*
 * Walks the doorbell add flow end to end: the menu, notice and add screens, a QR code shown by the
 * add screen, the bind screen, and the video screen that the bind screen opens. It then checks the
 * family's device list. The doorbell's side is played by decoding the on-screen QR bitmap with
 * ZXing and handing the text to CLib.doorbellReadsQr. Helpers such as open, next, click, text and
 * waitFor, and the fields app and SSID, come from GalaxyTestBase.
 */
package com.fenvato.smarthome.moudle.device.ixnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.device.AddDeviceManagerActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.bind.AddDoorbellActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.bind.AddDoorbellNoticeActivity;
import com.fenvato.smarthome.moudle.device.normal.BindLoadingActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixnezo.clib.CLib;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A33: add a video doorbell from a Wi-Fi QR code: the doorbell reads the code, the kit finds it, the cloud binds it. */
@RunWith(RobolectricTestRunner.class)
public class A33AddDoorbellTest extends GalaxyTestBase {

    @Test
    public void a33_doorbellReadingTheHomeWifiCodeIsAddedAndOpens() throws Exception {
        AddDeviceManagerActivity menu = open(new Intent(app, AddDeviceManagerActivity.class));
        click(menu, R.id.ll_menling_two);
        AddDoorbellNoticeActivity notice = next(menu, AddDoorbellNoticeActivity.class);
        click(notice, R.id.btn_add_device);
        AddDoorbellActivity add = next(notice, AddDoorbellActivity.class);
        // The account field is prefilled with the name of the phone's current Wi-Fi, which is SSID
        // from the base class.
        assertEquals(SSID, text(add, R.id.et_account));
        ((EditText) add.findViewById(R.id.et_password)).setText("secret-pass");
        click(add, R.id.btn_add_device);

        ImageView qr = add.findViewById(R.id.iv_doorbell_qrcode);
        // The QR image appears only after the add tap and asynchronously, so the test waits up to
        // 5 s for a bitmap drawable before reading it.
        assertTrue(waitFor(() -> qr.getDrawable() instanceof BitmapDrawable, 5000));
        Thread.sleep(1100); // the user holds the doorbell before the screen
        // Decoding the bitmap that is actually shown and passing its text to the doorbell checks
        // that the code carries readable data, not just that an image appeared.
        CLib.doorbellReadsQr(read(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        // peek leaves the started intent in place so that next can still take it.
        assertTrue(waitFor(() -> shadowOf(add).peekNextStartedActivity() != null, 5000));
        BindLoadingActivity loading = next(add, BindLoadingActivity.class);

        // Binding runs in the background, so the success panel gets up to 10 s.
        assertTrue(waitFor(() -> loading.findViewById(R.id.ctl_success).isShown(), 10000));
        ((EditText) loading.findViewById(R.id.et_success_name)).setText("门口门铃");
        click(loading, R.id.bt_success);
        // Confirming with the typed name finishes the bind screen, and the intent it started is
        // then read from the shadow to check that it targets the video screen.
        assertTrue(waitFor(loading::isFinishing, 10000));
        Intent video = shadowOf(loading).getNextStartedActivity();
        assertEquals(GalaxyVedioActivity.class.getName(), video.getComponent().getClassName());

        // the home list: what the home screen's presenter fetches for the family
        AtomicReference<Object> list = new AtomicReference<>();
        // Fetches the list the way the home presenter would; the callback stores either the
        // devices or the error, so the wait ends in both cases and a failure shows up in the
        // asserts below.
        DeviceManager.getInstance().fetchDeviceList(SessionManager.getCurrentFamilyCode(),
                new HttpCallback<DataResult<List<ECommDevice>>>() {
                    public void onResponse(DataResult<List<ECommDevice>> r) {
                        list.set(DeviceManager.getInstance().getDevices());
                    }

                    public void onError(AppException e) {
                        list.set(e);
                    }
                });
        assertTrue(waitFor(() -> list.get() != null, 10000));
        // The first listed device must carry the typed name, the Galaxy platform and the doorbell
        // type, and its id must match the extra that the video screen was opened with.
        ECommDevice bell = DeviceManager.getInstance().getDevices().get(0);
        assertEquals("门口门铃", bell.deviceName);
        assertEquals(IotPlatformTypeEnums.GALAXY_WIND, bell.devicePlatform);
        assertEquals(DeviceTypeEnums.DOORBELL, bell.deviceType);
        assertEquals(bell.deviceId, video.getStringExtra("DEVICE_ID"));
    }

    /** What the doorbell's camera reads off the phone's screen. */
    private static String read(Bitmap b) throws Exception {
        // Copies ARGB pixels row by row with the stride set to the width into one array, as
        // RGBLuminanceSource expects; a 300×300 code gives 90000 ints. decode throws if no code is
        // found.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
