/*
 * Builds the smart-home dialogs: a device search progress dialog, a list picker with an optional
 * title, and a two-button confirmation dialog. Each method inflates its layout into a new Dialog,
 * wires its views and returns it without calling show(), so the caller decides when to display it.
 * The search dialog also starts a background device scan that dismisses it when results arrive.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.sdk.SearchDevice;
import com.evrerel.universalapp.sdk.ThreadUtil;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.util.DisplayUtil;

import java.util.List;

public class SmartHomeDialogs {

    /**
     * The caller must call show() on the returned dialog. The scan is not started or stopped by
     * showing or hiding it.
     */
    public static Dialog showSearchDialog(Context context, int deviceType, ScanIotDevicesListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Theme_CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.hardware_dialog_search_device, null);
        dialog.setContentView(view);

        ImageView loadingView = (ImageView)view.findViewById(R.id.image_loading);
        Animation mAnimslo = AnimationUtils .loadAnimation(context, R.anim.connect_hy_router_loading2);
        // The loading animation starts at build time, before the dialog is shown.
        loadingView.startAnimation(mAnimslo);

        // Shared by the cancel button and the background scan so that the button can stop the same
        // search.
        final SearchDevice searchDevice = new SearchDevice(context);
        View cancel = view.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDevice.cancelSearch();
                dialog.dismiss();
            }
        });
        // Back presses and outside touches are ignored, so the dialog closes only through the
        // cancel button or a scan result.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // 10 is passed as the scan's time limit. onScanning is left empty, so only the
                // final list reaches the listener.
                searchDevice.searchCertainDeviceTypeWithinTimeLimit(10, deviceType, new ScanIotDevicesListener() {
                    @Override
                    public void onResult(List<IotDevice> list) {
                        // The dialog is dismissed before the caller's listener receives the list.
                        dialog.dismiss();
                        listener.onResult(list);
                    }

                    @Override
                    public void onScanning(IotDevice iotDevice) {

                    }
                });
            }
        });
        return dialog;
    }

    /**
     * 带 title 的list dialog.
     */
    public static Dialog showListDialog(Context context, String title, String[] datas,
                                        final AdapterView.OnItemClickListener onItemClickListener) {
        // Each string in datas is bound into the tvContent view of the item layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.hardware_dialog_list_item, R.id.tvContent, datas);
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.hardware_dialog_list, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The 35dp padding on each side of the decor view, together with the MATCH_PARENT width
        // below, insets the list from the screen edges.
        window.getDecorView().setPadding(DisplayUtil.dpToPx(context, 35.0F), 0, DisplayUtil.dpToPx(context, 35.0F), 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        window.setContentView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // An empty or null title hides the title view so the list starts at the top.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        ListView lvContent = (ListView) view.findViewById(R.id.lvContent);
        lvContent.setAdapter(adapter);
        // Item clicks are only forwarded and do not dismiss the dialog, so the caller's listener
        // must do that.
        lvContent.setOnItemClickListener(onItemClickListener);

        return dialog;
    }

    /**
     * Button texts come from the layout unless non-empty names are given. The negative action may
     * be null, while the positive action is required. Each button runs its action first and then
     * dismisses the dialog.
     */
    public static Dialog showConfirmDialog(Context mActivity,
                                           @NonNull String title,
                                           @NonNull String message,
                                           String negativeActionName,
                                           String positiveActionName,
                                           final View.OnClickListener confirmNegativeAction,
                                           @NonNull final View.OnClickListener confirmPositiveAction) {
        final Dialog dialog = new Dialog(mActivity, R.style.Theme_CustomDialog);

        View mContentView = LayoutInflater.from(mActivity).inflate(R.layout.hardware_confirm_dialog_with_title, null);
        dialog.setContentView(mContentView);
        TextView tvTitle = (TextView) mContentView.findViewById(R.id.dialog_title);
        TextView tvContent1 = (TextView) mContentView.findViewById(R.id.dialog_description);
        TextView dialogBtnCancel = (TextView) mContentView.findViewById(R.id.dialog_btn_cancel);
        TextView dialogBtnOK = (TextView) mContentView.findViewById(R.id.dialog_btn_ok);

        tvTitle.setText(title);
        tvContent1.setText(message);
        if (!TextUtils.isEmpty(negativeActionName)) {
            dialogBtnCancel.setText(negativeActionName);
        }
        if (!TextUtils.isEmpty(positiveActionName)) {
            dialogBtnOK.setText(positiveActionName);
        }

        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps the negative action optional, and the dialog is dismissed
                // either way.
                if(confirmNegativeAction!=null)
                    confirmNegativeAction.onClick(v);
                dialog.dismiss();
            }
        });
        dialogBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, which matches its @NonNull parameter.
                confirmPositiveAction.onClick(v);
                dialog.dismiss();
            }
        });

        // Back presses and outside touches are ignored, so one of the two buttons must be pressed
        // to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialog_window = dialog.getWindow();
        dialog_window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog_window.getAttributes();
        // Width is the screen width minus 68dp. On a 1080px screen at density 3 that is 1080 - 204
        // = 876px.
        lp.width = DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dpToPx(mActivity, 68.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setAttributes(lp);

        return dialog;
    }


}
