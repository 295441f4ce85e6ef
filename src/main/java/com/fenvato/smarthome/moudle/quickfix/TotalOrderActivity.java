/*
 * Lists the current family's repair orders in a paged RecyclerView with pull to refresh, load
 * more, an empty-state layout and a tap that opens the order's details. Each load asks
 * MaintenanceManager for page pageNum of size pageSize; a first load replaces the shared orders
 * list and later loads append to it. pageNum is state shared by the refresh, load-more and
 * EventBus paths: it is reset to 1 before a full reload and advanced after a page while the total
 * has not been reached. A MessageEvent either reloads everything or marks one order's status, and
 * the subscription runs from onCreate to onDestroy.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.CustomSwipeRefreshLayout;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.common.views.LinearItemDecoration;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.MessageEvent;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.quictfix.CommonOrder;
import com.fenvato.smarthome.manager.MaintenanceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TotalOrderActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.btn_report)
    Button btnReport;
    @BindView(R.id.rv_total_order)
    RecyclerView rvTotalOrder;
    @BindView(R.id.swl_content)
    CustomSwipeRefreshLayout swlContent;

    /**
     * The adapter is given this same list instance, so the list is cleared and appended to in
     * place instead of being replaced.
     */
    private List<CommonOrder> orders = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private String orderNumKey = "orderNum";

    /**
     * Pages are numbered from 1, and pageNum always names the next page to request.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_order);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so MessageEvents are handled only while
        // the activity exists.
        EventBus.getDefault().register(this);
        initRecyclerView();
        initListeners();
        // The first load shows the loading indicator; the closeLoading override below also stops
        // the pull-to-refresh spinner.
        showLoading();
        loadOrders(true);
    }

    private void initRecyclerView() {
        rvTotalOrder.setLayoutManager(new LinearLayoutManager(this));
        rvTotalOrder.addItemDecoration(new LinearItemDecoration(ResUtils.getDimensionPixelSize2(R.dimen.dp_8), LinearLayoutManager.VERTICAL));
        orderAdapter = new OrderAdapter(orders, this);
        orderAdapter.bindToRecyclerView(rvTotalOrder);
        orderAdapter.setEnableLoadMore(true);
        // Scrolling to the end requests page pageNum and appends it, without clearing existing
        // rows.
        orderAdapter.setOnLoadMoreListener(this::loadNextPage, rvTotalOrder);
        orderAdapter.setEmptyView(R.layout.empty_fix_order);
        orderAdapter.setOnItemClickListener(this::onOrderClick);
    }

    private void loadNextPage() {
        loadOrders(false);
    }

    private void onOrderClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The detail screen receives the tapped order's id under the "orderNum" key.
        intent.putExtra(orderNumKey, orders.get(position).getOrderId());
        startActivity(intent);
    }

    private void initListeners() {
        title.setIvLeftClickListener(this::closeActivity);
        btnReport.setOnClickListener(this);
        swlContent.setOnRefreshListener(this::reloadOrders);
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Pull to refresh restarts from page 1 and replaces every row, which also rearms load more
     * after loadMoreEnd.
     */
    private void reloadOrders() {
        pageNum = 1;
        loadOrders(true);
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
        // Guarded so the spinner is stopped only while the refresh view is bound.
        if (swlContent != null) {
            swlContent.setRefreshing(false);
        }
    }

    /**
     * With isFirstLoading true the rows are replaced; otherwise the page is appended. Reading
     * SessionManager.currentFamily.id assumes a current family is set.
     */
    private void loadOrders(boolean isFirstLoading) {
        MaintenanceManager.getInstance().queryTotalOrders(SessionManager.currentFamily.id, pageNum, pageSize,
                new HttpCallback<DataPageResult<CommonOrder>>() {
                    @Override
                    public void onResponse(DataPageResult<CommonOrder> o) {
                        handleResult(o);
                    }

                    public void handleResult(DataPageResult<CommonOrder> result) {
                        closeLoading();
                        if (result.rows != null) {
                            if (isFirstLoading) {
                                orders.clear();
                                orderAdapter.setNewData(orders);
                            }
                            // With pageSize 10 and total 23, pages 1 and 2 leave 10 and 20 rows
                            // and pageNum becomes 2 and then 3; page 3 brings 23 rows and ends
                            // load more.
                            orders.addAll(result.rows);
                            orderAdapter.notifyDataSetChanged();
                            orderAdapter.loadMoreComplete();
                            // pageNum advances only while fewer orders are listed than the total.
                            // Otherwise loadMoreEnd(false) stops further load-more requests for this list.
                            if (result.total != null && orders.size() < result.total) {
                                pageNum++;
                            } else {
                                orderAdapter.loadMoreEnd(false);
                            }
                        } else {
                            LogUtils.debug(TAG, "order size = null");
                        }
                    }

                    @Override
                    public void onError(AppException e) {
                        closeLoading();
                        showToast(e.getErrorMessage());
                        // pageNum is left unchanged on error, so a retry asks for the same page
                        // again.
                        orderAdapter.loadMoreComplete();
                    }
                });
    }

    /**
     * A null message reloads from page 1. Any other message is taken as an order id, and every
     * order with that id has its status set to "10"; no request is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeOrderEvent(MessageEvent event) {
        if (event.getMessage() == null) {
            pageNum = 1;
            loadOrders(true);
        } else {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getOrderId().equals(event.getMessage())) {
                    orders.get(i).setOrderStauts("10");
                }
            }
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the report button is handled; it opens ReportRepireActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_report:
                startActivity(new Intent(this, ReportRepireActivity.class));
                break;
        }
    }
}
