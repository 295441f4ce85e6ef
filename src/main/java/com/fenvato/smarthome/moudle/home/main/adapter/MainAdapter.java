/*
 * An adapter for String items that uses the item_main_device row layout and starts from an empty
 * mutable list.
 */
package com.fenvato.smarthome.moudle.home.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvato.smarthome.R;

import java.util.ArrayList;

public class MainAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MainAdapter() {
        super(R.layout.item_main_device, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }

}
