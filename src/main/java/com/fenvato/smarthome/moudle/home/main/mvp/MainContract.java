/*
 * Declares the contract between the main view and its presenter. The view can show loading and
 * receives the family list, the current family, the device list and an index. The presenter loads
 * data, families and devices and follows a lifecycle.
 */
package com.fenvato.smarthome.moudle.home.main.mvp;

import com.fenvato.common.base.LoadingView;
import com.fenvato.common.base.Lifecycle;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.device.ECommDevice;

import java.util.List;

public interface MainContract {
    interface View2 extends LoadingView {
        void refresh();

        void showFamilies(List<EFamily> items);

        void setCurrentFamily(EFamily family);

        void showDevices(List<ECommDevice> devices);

        void setCurrentIndex(int index);
    }

    interface Presenter extends Lifecycle {
        void loadData();

        /**
         * When showLoading is true, the presenter shows the loading state before the request;
         * either way it closes it when the reply arrives.
         */
        void loadFamilies(boolean showLoading);

        void loadDevices();
    }
}
