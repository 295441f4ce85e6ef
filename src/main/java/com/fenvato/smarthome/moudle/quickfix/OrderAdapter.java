/*
 * Shows repair orders as list rows: order id, device, fault summary, repairer, phone, creation
 * time and a status label. The status code selects the label, and only code "9" reveals an extra
 * view that opens AdjustRepireActivity for that order. The activity given to the constructor is
 * used solely to start that screen.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.quictfix.CommonOrder;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<CommonOrder, BaseViewHolder> {

    /**
     * Used as the context for the evaluation intent and to start it.
     */
    private Activity activity;

    public OrderAdapter(@Nullable List<CommonOrder> data, Activity activity) {
        super(R.layout.item_order_list, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonOrder item) {
        convertOrder(helper, item);
    }

    protected void convertOrder(BaseViewHolder helper, CommonOrder item) {

        // Empty fields are cleared, so a recycled row doesn't keep the previous order's
        // text there.
        if (!TextUtils.isEmpty(item.getOrderId())) {
            helper.setText(R.id.tv_order_detail, "" + item.getOrderId());
        } else {
            helper.setText(R.id.tv_order_detail, "");
        }
        if (!TextUtils.isEmpty(item.getDeviceName())) {
            helper.setText(R.id.tv_broken_device, "" + item.getDeviceName());
        } else {
            helper.setText(R.id.tv_broken_device, "");
        }
        if (!TextUtils.isEmpty(item.getFaultDigest())) {
            helper.setText(R.id.tv_broken_description, "" + item.getFaultDigest());
        } else {
            helper.setText(R.id.tv_broken_description, "");
        }
        if (!TextUtils.isEmpty(item.getRepairuser())) {
            helper.setText(R.id.tv_repirer, "" + item.getRepairuser());
        } else {
            helper.setText(R.id.tv_repirer, "");
        }
        if (!TextUtils.isEmpty(item.getRepairphone())) {
            helper.setText(R.id.tv_connecter_tel, "" + item.getRepairphone());
        } else {
            helper.setText(R.id.tv_connecter_tel, "");
        }
        // A time of 0 or below is treated as unset and shows nothing; positive values are
        // formatted by DateUtils2.
        if (item.getCreateTime() > 0) {
            helper.setText(R.id.tv_repire_time, DateUtils2.formatDateTime(item.getCreateTime()));
        } else {
            helper.setText(R.id.tv_repire_time, "");
        }
        // Hidden first on every bind so a recycled row that last showed a "9" order does not keep
        // the button.
        helper.setVisible(R.id.tv_order_colum, false);
        // Null becomes "" because switching on a null String throws a NullPointerException; ""
        // matches no case, so no label is written.
        switch (item.getOrderStauts() == null ? "" : item.getOrderStauts()) {
            case "0":
                helper.setText(R.id.tv_order_state, "未接单");
                break;
            // Codes "1" and "8" share a label, as do "5" and "10".
            case "1":
                helper.setText(R.id.tv_order_state, "已接单");
                break;
            case "2":
                helper.setText(R.id.tv_order_state, "订单取消");
                break;
            case "3":
                helper.setText(R.id.tv_order_state, "已支付");
                break;
            case "4":
                helper.setText(R.id.tv_order_state, "已评价");
                break;
            case "5":
                helper.setText(R.id.tv_order_state, "已完成");
                break;
            case "6":
                helper.setText(R.id.tv_order_state, "审核未通过");
                break;
            case "7":
                helper.setText(R.id.tv_order_state, "待支付");
                break;
            case "8":
                helper.setText(R.id.tv_order_state, "已接单");
                break;
            // Only this status shows the evaluation button and attaches its click handler.
            case "9":
                helper.setText(R.id.tv_order_state, "待评价");
                helper.setVisible(R.id.tv_order_colum, true);
                helper.setOnClickListener(R.id.tv_order_colum, (View.OnClickListener) view -> onOrderClick(item, view));
                break;
            case "10":
                helper.setText(R.id.tv_order_state, "已完成");
                break;

        }
    }

    private void onOrderClick(CommonOrder item, View view) {
        Intent intent = new Intent(activity, AdjustRepireActivity.class);
        // Passes the order id under "orderNum", the key AdjustRepireActivity reads.
        intent.putExtra("orderNum", item.getOrderId());
        activity.startActivity(intent);
    }
}
