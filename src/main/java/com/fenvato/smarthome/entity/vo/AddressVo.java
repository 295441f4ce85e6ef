/*
 * One node of an address picker tree: the name is the label shown in the picker, and the list
 * holds child nodes of the same type.
 */
package com.fenvato.smarthome.entity.vo;

import android.text.TextUtils;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 地址选择器数据VO
 */

public class AddressVo implements IPickerViewData {

    public String name;
    public int id;
    public List<AddressVo> list;

    @Override
    public String getPickerViewText() {
        // A null or empty name is shown as an empty string, so the picker never displays the text
        // "null".
        return TextUtils.isEmpty(this.name) ? "" : this.name;
    }
}
