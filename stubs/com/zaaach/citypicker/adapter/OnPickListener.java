// Stand-in for CityPicker's OnPickListener (com.zaaach.citypicker.adapter): the picker's callbacks.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    /** A city was chosen; position is its index in the picker's list. */
    void onPick(int position, City data);

    /** The user asked for the current location. */
    void onLocate();
}
