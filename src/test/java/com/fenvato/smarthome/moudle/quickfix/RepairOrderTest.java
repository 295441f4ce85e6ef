/*
 * Walks a repair order from report through detail to rating. The helper reported() builds the
 * common start: a signed-in user with a family and lock, and optionally a saved family address
 * from familyAddress(). It then opens the repair entry on the mine tab, picks a device and its
 * first suggested fault, supplies an address (from the picker when none was saved), adds a
 * description and confirms. It returns the order list once the first row is bound. rating() closes
 * the order through a direct HTTP call and reopens the list to tap rate. Small helpers read
 * private state by reflection, click a view by its text and read row text while allowing for
 * unbound rows.
 */
package com.fenvato.smarthome.moudle.quickfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvato.cmdc.R;
import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.exception.AppException;
import com.fenvato.smarthome.Account;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.ECommunity;
import com.fenvato.smarthome.entity.vo.UpdateFamilyVo;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.address.FamilyChooseCommunityActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.CommenService;
import com.zaaach.citypicker.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Repair orders from the mine tab: report (with the address picker), list and detail, rating. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepairOrderTest {

    /**
     * A new user with a family and a door lock reports a repair of the lock; the order list is returned.
     * Without a family address the report takes one from the address picker.
     */
    private static TotalOrderActivity reported(boolean familyAddress) throws Exception {
        Account.signedIn();
        Account.withFamilyAndLock();
        // When the flag is set, the family's address is written first, and the picker branch
        // further down is skipped.
        if (familyAddress) {
            familyAddress();
        }
        HomeActivity home = Account.home();
        Screens.click(home, R.id.rb_four);
        Screens.click(home, R.id.view_repire);
        // The cast relies on the repair entry opening the order list.
        TotalOrderActivity orders = (TotalOrderActivity) Screens.next(home);
        Screens.click(orders, R.id.btn_report);
        Activity report = Screens.next(orders);
        // the device
        Screens.click(report, R.id.rl_device_name);
        Activity devices = Screens.next(report);
        RecyclerView list = devices.findViewById(R.id.rcl_content);
        // After the first device is picked, the fault grid is polled until it has items, and then
        // its first suggestion is selected.
        list.getChildAt(0).performClick();
        GridView faults = report.findViewById(R.id.gv_sujust);
        Screens.until(() -> faults.getCount() > 0);
        faults.performItemClick(faults.getChildAt(0), 0, 0);
        // the address: without the family's, the address picker
        if (!familyAddress) {
            Screens.click(report, R.id.tv_ownner_address);
            // The started intent is opened by the test itself, and its result code and intent are
            // handed back to the report screen through receiveResult.
            Intent toAddress = shadowOf(report).getNextStartedActivity();
            Activity address = Screens.open(toAddress);
            // Polls until the private addressList field is non-null, showing the region data has
            // loaded, before the address field is tapped.
            Screens.until(() -> hasAddresses(address));
            Screens.click(address, R.id.tv_address);
            // The region dialog is confirmed by finding its button through the text it shows.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            ((EditText) address.findViewById(R.id.tv_address_detail)).setText("幸福路8号3单元");
            Screens.click(address, R.id.btn_save);
            shadowOf(report).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        }
        ((EditText) report.findViewById(R.id.cet_question_detail)).setText("指纹无法识别");
        Screens.click(report, R.id.btn_report);
        // Submitting opens a confirmation dialog, and its positive button sends the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Screens.until(report::isFinishing);
        // The latest toast is the assertion message, so a refused report shows the server's text.
        assertTrue(ShadowToast.getTextOfLatestToast(), report.isFinishing());
        RecyclerView rows = orders.findViewById(R.id.rv_total_order);
        // The first child can be a row without the state field until the list data arrives, so the
        // wait also requires that field.
        Screens.until(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_order_state) != null);
        return orders;
    }

    /**
     * The family's address as the address screen saves it (A17): a community the backend lists for Beijing,
     * and a detail.
     */
    private static void familyAddress() throws Exception {
        List<ECommunity> listed = new ArrayList<>();
        // Fetches the communities for district code 110100; an error fails the test from inside
        // the callback.
        CommenService.findByDisrict("110100", new HttpCallback<DataResult<DataPageResult<ECommunity>>>() {
            @Override public void onResponse(DataResult<DataPageResult<ECommunity>> r) { listed.addAll(r.data.rows); }
            @Override public void onError(AppException e) { throw new AssertionError(e); }
        });
        Screens.until(() -> !listed.isEmpty());
        UpdateFamilyVo vo = new UpdateFamilyVo();
        vo.familyCode = SessionManager.getCurrentFamilyCode();
        vo.houseResourceType = "community";
        // The second listed community is used, so the backend must return at least two.
        vo.housesId = listed.get(1).id.intValue();
        // The stored address is the prefix, then the community name, then "---3号楼201"; the detail
        // test expects this string after its region prefix.
        vo.address = "北京北京" + listed.get(1).name + "---3号楼201";
        Account.call(cb -> FamilyManager.getInstance().updateFamily(vo, cb));
        // The session family's address is set to the same value, so screens that read the session
        // see it without reloading.
        SessionManager.currentFamily.address = vo.address;
    }

    private static boolean hasAddresses(Activity address) {
        try {
            // If the field is renamed, this throws IllegalStateException instead of letting the
            // poll wait until it times out.
            java.lang.reflect.Field f = SetReportRepireAddressActivity.class.getDeclaredField("addressList");
            f.setAccessible(true);
            return f.get(address) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the view under root that shows the text. */
    private static boolean click(View root, String text) {
        // Depth-first search: the view itself is tested first, then each child in order, and the
        // first exact text match is clicked, which stops the search.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            // idle(0) runs whatever the click posted before the method returns.
            Screens.idle(0);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Reached when no TextView under root shows exactly that text.
        return false;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id); // a row that is not yet bound (empty view) has none
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void a48_reportRepairOrder() throws Exception {
        TotalOrderActivity orders = reported(false);
        View row = ((RecyclerView) orders.findViewById(R.id.rv_total_order)).getChildAt(0);
        // The first row must show the chosen device, the chosen fault and the not-yet-taken state.
        assertEquals("大门锁", text(row, R.id.tv_broken_device));
        assertEquals("无法开锁", text(row, R.id.tv_broken_description));
        assertEquals("未接单", text(row, R.id.tv_order_state));
    }

    @Test
    public void a49_orderDetail() throws Exception {
        TotalOrderActivity orders = reported(true);
        ((RecyclerView) orders.findViewById(R.id.rv_total_order)).getChildAt(0).performClick();
        Activity detail = Screens.next(orders);
        TextView state = detail.findViewById(R.id.tv_order_state);
        // The state label is polled because the detail fills in after the screen opens.
        Screens.until(() -> "订单待处理".equals(state.getText().toString()));
        assertEquals("订单待处理", state.getText().toString());
        // the family's address, after the province, city and district of its community
        assertEquals("北京市北京市朝阳区北京北京幸福里---3号楼201", text(detail.getWindow().getDecorView(), R.id.tv_repire_address));
        assertEquals("指纹无法识别", text(detail.getWindow().getDecorView(), R.id.tv_detail_question));
        // a city whose divisions the server does not hold (杭州) has no community to choose
        FamilyChooseCommunityActivity choose = (FamilyChooseCommunityActivity) Screens.open(
                new Intent(detail, FamilyChooseCommunityActivity.class));
        // loadCommunities is called directly instead of through the city picker, and the test
        // waits for the no-listings toast.
        choose.loadCommunities(new City("杭州", "浙江", "330100"));
        Screens.until(() -> "没有查到该城市下的房源信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有查到该城市下的房源信息", ShadowToast.getTextOfLatestToast());
    }

    /** The repair service finishes the order (its own call to the server); the user opens the list again and taps "rate". */
    private static Activity rating(TotalOrderActivity orders) throws Exception {
        // The order id is read from the row's detail field and sent as orderId in the JSON body.
        String orderId = text(((RecyclerView) orders.findViewById(R.id.rv_total_order)).getChildAt(0), R.id.tv_order_detail);
        HttpURLConnection c = (HttpURLConnection) new URL(BaseApplication.getInstance()
                .getString(R.string.server_base_url) + "rep/finishOrder").openConnection();
        // setDoOutput(true) gives the request a body, which makes HttpURLConnection send it as a
        // POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"orderId\":\"" + orderId + "\"}").getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the reply; any code other than 200 fails
        // before the UI is checked.
        assertEquals(200, c.getResponseCode());
        // A new list screen is opened so it loads the orders again and shows the finished state.
        TotalOrderActivity again = (TotalOrderActivity) Screens.open(new Intent(orders, TotalOrderActivity.class));
        RecyclerView rows = again.findViewById(R.id.rv_total_order);
        // Waits until the first row reaches the awaiting-rating state before tapping its action.
        Screens.until(() -> rows.getChildCount() > 0 && "待评价".equals(text(rows.getChildAt(0), R.id.tv_order_state)));
        rows.getChildAt(0).findViewById(R.id.tv_order_colum).performClick();
        return Screens.next(again);
    }

    @Test
    public void a50_rateFinishedOrder() throws Exception {
        Activity rate = rating(reported(false));
        assertEquals(AdjustRepireActivity.class, rate.getClass());
        ((EditText) rate.findViewById(R.id.cet_adjust)).setText("师傅很专业");
        Screens.click(rate, R.id.btn_submit);
        Screens.until(rate::isFinishing);
        // Success shows as this toast and the rating screen finishing.
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        TotalOrderActivity after = (TotalOrderActivity) Screens.open(new Intent(rate, TotalOrderActivity.class));
        RecyclerView rows = after.findViewById(R.id.rv_total_order);
        // A third list screen must show the first order as completed once the rating is in.
        Screens.until(() -> rows.getChildCount() > 0 && "已完成".equals(text(rows.getChildAt(0), R.id.tv_order_state)));
        assertEquals("已完成", text(rows.getChildAt(0), R.id.tv_order_state));
    }

    @Test
    public void a50_emptyCommentRefused() throws Exception {
        Activity rate = rating(reported(false));
        // Submitting with the comment left empty must be refused with a toast and must leave the
        // screen open.
        Screens.click(rate, R.id.btn_submit);
        Screens.idle(500);
        assertEquals("评价不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(!rate.isFinishing());
    }

    @Test
    public void a48_noFamilyRepairScreenCloses() throws Exception {
        Account.signedIn();
        // With no current family, opening the report screen directly must show the create-or-join
        // toast and finish.
        SessionManager.currentFamily = null;
        Activity report = Screens.open(new Intent(BaseApplication.getInstance(), ReportRepireActivity.class));
        Screens.idle(100);
        assertEquals("请先创建或加入家庭!", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
