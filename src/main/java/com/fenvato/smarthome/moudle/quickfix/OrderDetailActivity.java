/*
 * Shows one maintenance order. It reads an order id from the launching Intent, asks
 * MaintenanceManager for that order's detail over HTTP, and fills the bound text views from the
 * returned CommonOrder. onCreate must inflate the layout and run ButterKnife.bind before initData,
 * because the response callback writes to the bound views. Whether the session's current family
 * has an address decides both the cellphone label and how the repair address is built. A failed
 * request shows its error message as a toast, and any field that comes back empty leaves its view
 * with the layout's text.
 */
package com.fenvato.smarthome.moudle.quickfix;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.DateUtils2;
import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.quictfix.CommonOrder;
import com.fenvato.smarthome.manager.MaintenanceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.title)
    CustomTitleBar title;
    @BindView(R.id.tv_order_state)
    TextView tvOrderState;
    @BindView(R.id.tv_cellphone)
    TextView tv_cellphone;

    @BindView(R.id.tv_order_type)
    TextView tvOrderType;
    @BindView(R.id.tv_repire_device)
    TextView tvRepireDevice;
    @BindView(R.id.tv_ownner_tel)
    TextView tvOwnnerTel;
    @BindView(R.id.tv_repire_address)
    TextView tvRepireAddress;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_repire_time)
    TextView tvRepireTime;
    @BindView(R.id.tv_connecter)
    TextView tvConnecter;
    @BindView(R.id.tv_connecter_tel)
    TextView tvConnecterTel;
    @BindView(R.id.tv_detail_question)
    TextView tvDetailQuestion;
    @BindView(R.id.tv_repirer)
    TextView tvRepirer;
    @BindView(R.id.tv_repirer_tel)
    TextView tvRepirerTel;

    /**
     * Order id read from the Intent extra under orderNumKey. If the caller passed none, it stays
     * null and no request is made.
     */
    private String orderId;
    /**
     * Intent extra key under which callers must put the order id.
     */
    private String orderNumKey = "orderNum";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Must follow setContentView, since binding looks views up in the inflated layout. It must
        // also precede initData and initListeners, which use those fields.
        ButterKnife.bind(this);
        initData();
        initListeners();
    }

    private void initListeners() {
        // The title bar's left icon closes the screen.
        title.setIvLeftClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initData() {
        orderId = getIntent().getStringExtra(orderNumKey);
        // With no family address, the cellphone label is replaced by another string resource plus
        // a colon. bindOrderDetail makes the same check to choose the address format.
        if(TextUtils.isEmpty(SessionManager.currentFamily.address)){
            tv_cellphone.setText(getString(R.string.un_user_cellphone) + ":");
        }
        // A missing or empty id skips the network call, so the screen keeps only its layout
        // defaults.
        if (!TextUtils.isEmpty(orderId)) {
            MaintenanceManager.getInstance().queryOrderDetail(
                    orderId, new HttpCallback<DataResult<CommonOrder>>() {
                        @Override
                        public void onResponse(DataResult<CommonOrder> obj) {
                            bindOrderDetail(obj);
                        }

                        @Override
                        public void onError(AppException e) {
                            showToast(e.getErrorMessage());
                        }
                    });
        }

    }

    /**
     * Copies each non-empty field of order.data into its view. A null data payload leaves the
     * whole screen unchanged.
     */
    private void bindOrderDetail(DataResult<CommonOrder> order) {

        if(order.data!=null){
            CommonOrder commonOrder = order.data;
            if(!TextUtils.isEmpty(commonOrder.getDeviceName())){
                tvRepireDevice.setText(commonOrder.getDeviceName());
            }
            // The owner phone comes from the first user in the session's user list, not from the
            // order itself.
            List<EUser> eUsers = SessionManager.getUserList();
            if(!TextUtils.isEmpty(eUsers.get(0).mobilePhone)){
                tvOwnnerTel.setText(SessionManager.getUserList().get(0).mobilePhone);
            }
            // With a family address, province, city, district and address are joined with no
            // separator. Otherwise only the address is shown, with every "---" removed, so "A---B"
            // becomes "AB".
            if(!TextUtils.isEmpty(SessionManager.currentFamily.address)) {
                tvRepireAddress.setText(commonOrder.getProvince() + commonOrder.getCity() + commonOrder.getDistrict() + commonOrder.getAddress());
            } else {
                tvRepireAddress.setText(commonOrder.getAddress().replaceAll("---", ""));
            }
            if(!TextUtils.isEmpty(commonOrder.getOrderId())){
                tvOrderNum.setText(commonOrder .getOrderId());
            }
            // A createTime of 0 or less counts as unset and is not formatted.
            if(commonOrder.getCreateTime()>0l){
                tvRepireTime.setText(DateUtils2.formatDateTime(commonOrder.getCreateTime()));
            }
            if(!TextUtils.isEmpty(commonOrder.getContact())){
                tvConnecter.setText(commonOrder.getContact()+"");
            }
            if(!TextUtils.isEmpty(commonOrder.getPhone())){
                tvConnecterTel.setText(commonOrder.getPhone());
            }
            if(!TextUtils.isEmpty(commonOrder.getRepairphone())){
                tvRepirerTel.setText(commonOrder.getRepairphone());
            }
            if(!TextUtils.isEmpty(commonOrder.getRepairuser())){
                tvRepirer.setText(commonOrder.getRepairuser());
            }
            if(!TextUtils.isEmpty(commonOrder.getFaultDesc())){
                tvDetailQuestion.setText(commonOrder.getFaultDesc());
            }

            // Status arrives as a string code from "0" to "10". Codes "1" and "8" show the same
            // label, as do "5" and "10". Any other value matches no case, so the status view keeps
            // its previous text.
            if(!TextUtils.isEmpty(commonOrder.getOrderStauts())){
                switch(commonOrder.getOrderStauts()){
                    case "0":
                        tvOrderState.setText("订单待处理");
                        break;
                    case "1":
                        tvOrderState.setText("师傅已接单");
                        break;
                    case "2":
                        tvOrderState.setText("订单取消");
                        break;
                    case "3":
                        tvOrderState.setText("已支付");
                        break;
                    case "4":
                        tvOrderState.setText("已评价");
                        break;
                    case "5":
                        tvOrderState.setText("订单已完成");
                        break;
                    case "6":
                        tvOrderState.setText("审核未通过");
                        break;
                    case "7":
                        tvOrderState.setText("待支付");
                        break;
                    case "8":
                        tvOrderState.setText("师傅已接单");
                        break;
                    case "9":
                        tvOrderState.setText("待评价");
                        break;
                    case "10":
                        tvOrderState.setText("订单已完成");
                        break;
                }
            }

        }
    }


}
