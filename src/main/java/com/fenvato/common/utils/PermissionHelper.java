/*
 * Requests runtime permissions through AndPermission for either a Context or a support Fragment,
 * and routes denials through a settings dialog. requestPermissions stores the granted and denied
 * callbacks in fields and starts the request. A denial opens showSettingsDialog: its Settings
 * button leads to recheckPermissions, and its Cancel button calls the denied callback. Every path
 * reads the same stored callbacks, so each new request or showAlwaysFailedDialog call replaces the
 * callbacks that earlier dialogs will use. Whenever context is non-null it takes priority over
 * fragment.
 */
package com.fenvato.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fenvato.cmdc.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Options;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.Arrays;
import java.util.List;

public class PermissionHelper {
    /**
     * Each constructor sets only one of context and fragment, and every branch tests context
     * first.
     */
    Context context;
    Fragment fragment;

    /**
     * These are read later, by anonymous listeners and the settings comeback, not at the time of
     * the request.
     */
    Action<List<String>> grantedCallback;
    Action<List<String>> deniedCallback;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void requestPermissions(Action<List<String>> grantedCallback, Action<List<String>> deniedCallback, String... permissions) {
        Options request;
        if (context != null) {
            request = AndPermission.with(context);
        } else {
            request = AndPermission.with(fragment);
        }
        // Stored before start() so that the asynchronous results find them already set.
        this.grantedCallback = grantedCallback;
        this.deniedCallback = deniedCallback;

        // Granted results go straight to grantedCallback. Denied results never reach
        // deniedCallback directly, only after the user answers the dialog.
        request.runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                onGranted(data);
            }

            public void onGranted(List<String> permissions) {
                PermissionHelper.this.grantedCallback.onAction(permissions);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                onDenied(data);
            }

            public void onDenied(@NonNull List<String> permissions) {
                // Both branches show the same dialog; showSettingsDialog chooses the Context
                // itself.
                if (context != null) {
                    showSettingsDialog(permissions);
                } else {
                    showSettingsDialog(permissions);
                }

            }
        }).start();
    }


    /**
     * Shows the settings dialog without requesting anything first. Settings rechecks the given
     * permissions, and Cancel reports the list from Permission.transformText to deniedCallback.
     */
    public void showAlwaysFailedDialog(Action<List<String>> grantedCallback, Action<List<String>> deniedCallback, String... permissions) {
        this.grantedCallback = grantedCallback;
        this.deniedCallback = deniedCallback;

        Context context = this.context != null ? this.context : this.fragment.getContext();
        // The message lists the permissions one per line, as text from Permission.transformText.
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(context, permissions)));

        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Arrays.asList wraps the varargs array so the same recheck used on the
                        // denial path can run here.
                        recheckPermissions(Arrays.asList(permissions));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> failedPermissions = Permission.transformText(ResUtils.getApp(), permissions);
                        PermissionHelper.this.deniedCallback.onAction(failedPermissions);
                    }
                })
                .show();
    }


    private void showSettingsDialog(final List<String> permissions) {
        // When only a fragment is set it must still be attached, because its getContext() supplies
        // the dialog's Context.
        Context context = this.context != null ? this.context : this.fragment.getContext();
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(context, permissions)));

        // The dialog cannot be cancelled, so the user must press Settings or Cancel, and exactly
        // one of those paths follows.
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
                        List<String> failedPermissions = Permission.transformText(ResUtils.getApp(), permissions);
                        // deniedCallback receives the transformed text rather than the raw
                        // permission strings, which suits display more than comparison with
                        // Manifest constants.
                        deniedCallback.onAction(failedPermissions);
                    }
                })
                .show();
    }

    /**
     * On return, the boolean from AndPermission.hasPermissions picks the path. Granted receives the full list; denied
     * receives the list from Permission.transformText.
     */
    private void recheckPermissions(List<String> permissions) {
        // The settings request is built on the same Context or Fragment as the original request.
        Options request;
        if (context != null) {
            request = AndPermission.with(context);
        } else {
            request = AndPermission.with(fragment);
        }

        // setting() opens the app's system settings page. onComeback fires when the user returns,
        // and the permissions are checked again at that point rather than requested.
        request.runtime().setting().onComeback(new Setting.Action() {
            @Override
            public void onAction() {
                if (context != null) {
                    if (AndPermission.hasPermissions(context, permissions.toArray(new String[permissions.size()]))) {
                        grantedCallback.onAction(permissions);
                    } else {
                        List<String> failedPermissions = Permission.transformText(ResUtils.getApp(), permissions);
                        deniedCallback.onAction(failedPermissions);
                    }
                } else {
                    // On the fragment path the check uses the fragment's Context, so the fragment
                    // must still be attached.
                    if (AndPermission.hasPermissions(fragment.getContext(), permissions.toArray(new String[permissions.size()]))) {
                        grantedCallback.onAction(permissions);
                    } else {
                        List<String> failedPermissions = Permission.transformText(ResUtils.getApp(), permissions);
                        deniedCallback.onAction(failedPermissions);
                    }
                }

            }
        }).start();
    }

}
