// Stand-in for CityPicker (com.zaaach.citypicker), written from its one caller: a builder that shows
// the city list as a full-screen dialog fragment and hands the chosen city to OnPickListener.
package com.zaaach.citypicker;

import android.support.v4.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;

public class CityPicker {

    private static final CityPicker INSTANCE = new CityPicker();
    private static final String TAG = "CityPicker";

    private FragmentManager fragmentManager;
    private boolean enableAnim;
    private OnPickListener onPickListener;

    public static CityPicker getInstance() {
        return INSTANCE;
    }

    public CityPicker setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnim = enable;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
        return this;
    }

    public void show() {
        CityPickerDialogFragment dialog = CityPickerDialogFragment.newInstance(enableAnim);
        dialog.setOnPickListener(onPickListener);
        Object old = fragmentManager.findFragmentByTag(TAG);
        if (old instanceof CityPickerDialogFragment) {
            ((CityPickerDialogFragment) old).dismissAllowingStateLoss();
        }
        dialog.show(fragmentManager, TAG);
        // The builder is shared: it keeps no screen once the dialog holds what it needs.
        fragmentManager = null;
        onPickListener = null;
        enableAnim = false;
    }
}
