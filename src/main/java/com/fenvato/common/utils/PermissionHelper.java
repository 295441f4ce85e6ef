package com.fenvato.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenvato.cmdc.R;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.c_2;
import com.yanzhenjie.permission.d_2;

import java.util.Arrays;
import java.util.List;

/**
 * Only one of context and fragment is set, by whichever constructor was used. Every method prefers
 * context and falls back to fragment.
 */
public class PermissionHelper {
    Context context;
    Fragment fragment;

    a_2<List<String>> grantedCallback;
    a_2<List<String>> deniedCallback;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The callbacks are stored on the instance, because the dialog buttons use them later. A
     * second request replaces the pair from the first.
     */
    public void requestPermissions(a_2<List<String>> grantedCallback, a_2<List<String>> deniedCallback, String... permissions) {
        c_2 request;
        if (context != null) {
            request = b_2.a(context);
        } else {
            request = b_2.a(fragment);
        }
        this.grantedCallback = grantedCallback;
        this.deniedCallback = deniedCallback;

        // The grant listener forwards to grantedCallback. The deny listener does not call
        // deniedCallback: it opens the settings dialog, and deniedCallback is reached only through
        // Cancel or the recheck.
        request.a().a(permissions).a(new a_2() {
            @Override
            public void onAction(Object data) {
                onGranted((List<String>) data);
            }

            public void onGranted(List<String> permissions) {
                PermissionHelper.this.grantedCallback.onAction(permissions);
            }
        }).b(new a_2() {
            @Override
            public void onAction(@NonNull Object data) {
                onDenied((List<String>) data);
            }

            public void onDenied(@NonNull List<String> permissions) {
                if (context != null) {
                    showSettingsDialog(permissions);
                } else {
                    showSettingsDialog(permissions);
                }

            }
        }).l_();
    }


    /**
     * Shows the settings dialog without requesting anything first. Settings rechecks the given
     * permissions, and Cancel reports the list from d_2.a to deniedCallback.
     */
    public void showAlwaysFailedDialog(a_2<List<String>> grantedCallback, a_2<List<String>> deniedCallback, String... permissions) {
        this.grantedCallback = grantedCallback;
        this.deniedCallback = deniedCallback;

        // When running from a fragment, it must be attached: getContext() returns null otherwise,
        // and getString then throws.
        Context context = this.context != null ? this.context : this.fragment.getContext();
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", d_2.a(context, permissions)));

        // Not cancelable, so back cannot dismiss it. One of the two buttons, and therefore one of
        // the two paths, always runs.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recheckPermissions(Arrays.asList(permissions));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> failedPermissions = d_2.a(ResUtils.getApp(), permissions);
                        PermissionHelper.this.deniedCallback.onAction(failedPermissions);
                    }
                })
                .show();
    }


    /**
     * Same dialog as showAlwaysFailedDialog, built for the list delivered by the deny listener.
     */
    private void showSettingsDialog(final List<String> permissions) {
        Context context = this.context != null ? this.context : this.fragment.getContext();
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", d_2.a(context, permissions)));

        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recheckPermissions(permissions);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> failedPermissions = d_2.a(ResUtils.getApp(), permissions);
                        deniedCallback.onAction(failedPermissions);
                    }
                })
                .show();
    }

    /**
     * On return, the boolean from b_2.a picks the path. Granted receives the full list; denied
     * receives the list from d_2.a.
     */
    private void recheckPermissions(List<String> permissions) {
        c_2 request;
        if (context != null) {
            request = b_2.a(context);
        } else {
            request = b_2.a(fragment);
        }

        request.a().a().a(new com.yanzhenjie.permission.g.a() {
            @Override
            public void a() {
                if (context != null) {
                    if (b_2.a(context, permissions.toArray(new String[permissions.size()]))) {
                        grantedCallback.onAction(permissions);
                    } else {
                        List<String> failedPermissions = d_2.a(ResUtils.getApp(), permissions);
                        deniedCallback.onAction(failedPermissions);
                    }
                } else {
                    if (b_2.a(fragment.getContext(), permissions.toArray(new String[permissions.size()]))) {
                        grantedCallback.onAction(permissions);
                    } else {
                        List<String> failedPermissions = d_2.a(ResUtils.getApp(), permissions);
                        deniedCallback.onAction(failedPermissions);
                    }
                }

            }
        }).b();
    }

}
