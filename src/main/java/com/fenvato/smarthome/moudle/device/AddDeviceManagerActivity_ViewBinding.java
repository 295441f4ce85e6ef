/*
 * Connects AddDeviceManagerActivity to its layout. It writes the title bar into the activity's
 * title field and puts a click listener on each of the nine device entries. Every listener calls
 * the same onViewClicked, which tells the entries apart by view id. Each clicked view is kept in a
 * field so that unbind can later detach its listener and drop the reference.
 */
package com.fenvato.smarthome.moudle.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvato.common.views.CustomTitleBar;
import com.fenvato.smarthome.R;

public class AddDeviceManagerActivity_ViewBinding implements Unbinder {
    private AddDeviceManagerActivity target;

    /**
     * One field per clickable entry, paired in the constructor with the id it was found under,
     * e.g. this one with ll_lock_one; unbind uses them to reach the same views again.
     */
    private View view7f090223;
    private View view7f090225;
    private View view7f090224;
    private View view7f090222;
    private View view7f090227;
    private View view7f090233;
    private View view7f090212;
    private View view7f090213;
    private View view7f090228;

    @UiThread
    public AddDeviceManagerActivity_ViewBinding(AddDeviceManagerActivity target) {
        // Searches the activity's whole window, starting at its decor view, for the bound ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddDeviceManagerActivity_ViewBinding(AddDeviceManagerActivity target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CustomTitleBar.class);
        // findRequiredView fails with an exception when the id is missing, so each of the nine
        // entries must exist in the layout.
        view7f090223 = Utils.findRequiredView(source, R.id.ll_lock_one, "method 'onViewClicked'");
        // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards the view
        // to onViewClicked; the activity applies its own fast-click check on top.
        view7f090223.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7f090225 = Utils.findRequiredView(source, R.id.ll_lock_two, "method 'onViewClicked'");
        view7f090225.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7f090224 = Utils.findRequiredView(source, R.id.ll_lock_three, "method 'onViewClicked'");
        view7f090224.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7f090222 = Utils.findRequiredView(source, R.id.ll_lock_four, "method 'onViewClicked'");
        view7f090222.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7f090227 = Utils.findRequiredView(source, R.id.ll_menling_one, "method 'onViewClicked'");
        view7f090227.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7f090233 = Utils.findRequiredView(source, R.id.ll_shuij_one, "method 'onViewClicked'");
        view7f090233.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7f090212 = Utils.findRequiredView(source, R.id.ll_box_one, "method 'onViewClicked'");
        view7f090212.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7f090213 = Utils.findRequiredView(source, R.id.ll_box_two, "method 'onViewClicked'");
        view7f090213.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view7f090228 = Utils.findRequiredView(source, R.id.ll_menling_two, "method 'onViewClicked'");
        view7f090228.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDeviceManagerActivity target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;

        // Listeners are set to null so the views no longer hold the anonymous listeners, which
        // reference the activity.
        view7f090223.setOnClickListener(null);
        view7f090223 = null;
        view7f090225.setOnClickListener(null);
        view7f090225 = null;
        view7f090224.setOnClickListener(null);
        view7f090224 = null;
        view7f090222.setOnClickListener(null);
        view7f090222 = null;
        view7f090227.setOnClickListener(null);
        view7f090227 = null;
        view7f090233.setOnClickListener(null);
        view7f090233 = null;
        view7f090212.setOnClickListener(null);
        view7f090212 = null;
        view7f090213.setOnClickListener(null);
        view7f090213 = null;
        view7f090228.setOnClickListener(null);
        view7f090228 = null;
    }
}
