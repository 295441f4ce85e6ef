package com.evrerel.universalapp.smarthome.guide.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.devicelist.AddDeviceByParentTypeIdActivity;
import com.evrerel.universalapp.smarthome.DeviceCatalogueTest;
import com.evrerel.universalapp.smarthome.andlink.view.AddDeviceClickAction;
import com.evrerel.universalapp.smarthome.guide.adddevice.view.AddDeviceByFilterActivity;
import com.evrerel.universalapp.smarthome.guide.adddevice.view.AddDeviceMainActivity;
import com.evrerel.universalapp.smarthome.guide.adddevice.view.AddDeviceManuallyActivity;
import com.evrerel.universalapp.webview.IndexWebViewActivity;
import com.leadeon.cmcc.core.util.CmccPublicSdkBusiness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.backend.SdkApi;

/** S7 the add-device screens (QR scan to manual add), S11 a chosen type opens its guide, S12 child types of a parent type. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceScreensTest {

    @Before
    public void setUp() throws Exception {
        DeviceCatalogueTest.signIn();
        // each test is a fresh start of the app: no add-device tap came before it (the app's double-tap guard is static)
        Field lastClick = AddDeviceClickAction.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    private static RecyclerView filled(Activity activity, int id, int atLeast) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < atLeast); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The next started page, past the scan's permission request. */
    private static Intent nextPage() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().startsWith("com.evrerel.")) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void s7_s11_brandsSearchAndGuide() throws Exception {
        AddDeviceMainActivity main = Robolectric.buildActivity(AddDeviceMainActivity.class).setup().get();
        assertEquals(2, filled(main, R.id.hardware_list_device_brands, 2).getAdapter().getItemCount());

        // QR: the host's camera reads a code that no device carries; the scan-failure dialog offers the manual add
        CmccPublicSdkBusiness.cameraSees("860000000000000");
        main.findViewById(R.id.hardware_button_add_device_by_scan_code).performClick();
        ListView choices = null;
        for (int i = 0; i < 200 && choices == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            choices = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.lvContent);
        }
        choices.performItemClick(null, 2, 2);
        Intent manualAdd = nextPage();
        assertEquals(AddDeviceManuallyActivity.class.getName(), manualAdd.getComponent().getClassName());

        // search: one type matches; no match shows the empty row
        main.findViewById(R.id.button_search).performClick();
        EditText input = main.findViewById(R.id.input_search);
        input.setText("插座");
        RecyclerView results = filled(main, R.id.list_search_result, 1);
        assertEquals(1, results.getAdapter().getItemCount());
        input.setText("不存在的设备");
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(2, results.getAdapter().getItemViewType(0));

        // S11: choosing the type opens its guide (guide XML from its brand package): the gateway's is its guide link
        input.setText("网关");
        results = filled(main, R.id.list_search_result, 1);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent guide = nextPage();
        assertNotNull(guide);
        assertEquals(IndexWebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getStringExtra("url").contains("/ioe/h5/guide/?deviceType=30129"));

        // manual add: the brands, then a brand's types
        AddDeviceManuallyActivity manually = Robolectric.buildActivity(AddDeviceManuallyActivity.class).setup().get();
        assertEquals(2, filled(manually, R.id.area_main, 2).getAdapter().getItemCount());
        Intent byBrand = new Intent(RuntimeEnvironment.getApplication(), AddDeviceByFilterActivity.class)
                .putExtra("brandName", "示例安防").putExtra("brandId", "1002");
        AddDeviceByFilterActivity filter = Robolectric.buildActivity(AddDeviceByFilterActivity.class, byBrand).setup().get();
        assertEquals(3, filled(filter, R.id.list_device_types, 3).getAdapter().getItemCount());
    }

    @Test
    public void s7_scannedDeviceCodeOpensItsGuide() throws Exception {
        // the host's camera reads a gateway's CMEI URL: the cloud tells the type of the device that carries it
        SdkApi.made("864512301290001", 30129);
        CmccPublicSdkBusiness.cameraSees("https://qr.example/d?cmei=864512301290001");
        AddDeviceMainActivity main = Robolectric.buildActivity(AddDeviceMainActivity.class).setup().get();
        main.findViewById(R.id.hardware_button_add_device_by_scan_code).performClick();
        assertTrue(nextPage().getStringExtra("url").contains("/ioe/h5/guide/?deviceType=30129"));
    }

    @Test
    public void s7_scanWithoutNetworkShowsTheError() throws Exception {
        CmccPublicSdkBusiness.cameraSees("860000000000000");
        AddDeviceMainActivity main = Robolectric.buildActivity(AddDeviceMainActivity.class).setup().get();
        // the phone has lost its network when the code is read; the app, in front, says so
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.hardware_button_add_device_by_scan_code).performClick();
        // the app's toast lies over the screen's content
        ViewGroup content = main.findViewById(android.R.id.content);
        View toast = content.getChildAt(content.getChildCount() - 1);
        assertEquals("当前网络不可用，请检查后重试", toast instanceof TextView ? ((TextView) toast).getText().toString() : null);
    }

    @Test
    public void s12_childTypesOfParentType() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceByParentTypeIdActivity.class)
                .putExtra("device.type.id", 30129);
        AddDeviceByParentTypeIdActivity activity = Robolectric.buildActivity(AddDeviceByParentTypeIdActivity.class, intent).setup().get();
        RecyclerView list = filled(activity, R.id.list_device_types, 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
