/*
 * Fragment counterpart of BaseActivity on the Fragmentation library. It has the same toast
 * helpers, a ProgressDialog rebuilt per call and a LoadingDialog reused while visible. Both
 * dialogs are dismissed whenever the fragment pauses or is hidden. Its start and startForResult
 * overloads attach an argument bundle to the target before navigating.
 */
package com.fenvato.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.views.dialog.LoadingDialog;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment implements LoadingView {

    public final String TAG = getClass().getSimpleName();
    protected LoadingDialog dialog;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showProgress(String text, boolean isCancelable) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Uses the host context, which is available only while the fragment is attached.
        progressDialog = new ProgressDialog(getContext());
        //设置对话框标题
        progressDialog.setTitle(text);
        //设置对话框能用“取消”按钮关闭
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    public void showProgress() {
        showProgress("", true);
    }

    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ResUtils.showToast(msg);
    }

    @Override
    public void showToast(@StringRes int resId) {
        ResUtils.showToast(resId);
    }

    public void showLongToast(@StringRes int resId) {
        ResUtils.showToast(resId, Toast.LENGTH_LONG);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stays attached, so its dialogs are closed here to keep them off the
        // page shown in its place.
        if (hidden) {
            closeProgress();
            closeLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing closes both dialogs, so neither stays up after the fragment pauses.
        closeLoading();
        closeProgress();
    }

    public void start(SupportFragment targetFragment, Bundle args) {
        // The bundle is attached before navigation. setArguments fails on a fragment that is
        // already added and has saved its state, so pass a fresh instance.
        targetFragment.setArguments(args);
        super.start(targetFragment);
    }

    public void startForResult(SupportFragment targetFragment,int requestCode,Bundle args) {
        targetFragment.setArguments(args);
        // requestCode returns with the result the target sets, letting this fragment tell results
        // apart.
        super.startForResult(targetFragment,requestCode);
    }

    @Override
    public void showLoading(String text, boolean cancelable) {
        if (isDistory()) return;
        // Reuses the visible dialog by updating its text instead of stacking a second one.
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(text);
        } else {
            dialog = DialogUtils.createLoadingDialog(getContext(), text);
        }
        dialog.setTouchOutsideCancelable(cancelable);
        dialog.show();
    }

    @Override
    public void showLoading() {
        showLoading("", true);
    }

    @Override
    public void closeLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isDistory() {
        // A detached fragment (no activity) is treated like a finishing or destroyed host, so
        // showLoading does nothing then.
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
    }
}
