// Stand-in for WheelView's IPickerViewData (com.contrarywind.interfaces): an item that names its own
// label on a wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
