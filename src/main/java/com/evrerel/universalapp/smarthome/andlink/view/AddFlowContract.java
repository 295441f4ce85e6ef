/*
 * Pairs the screen hosting the add-device flow with the section logic that drives it. View2 shows
 * fragments, the title, progress, the current step and the timeout. Section reports device
 * identity, titles, the timeout and failure details, and AddFlowPresenter uses the view to show or
 * switch fragments on the UI thread.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.evrerel.universalapp.base.view.BaseView;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;

public interface AddFlowContract {

    interface View2 extends BaseView {

        void setTimeoutSeconds(int timeout);

        void showFragment(Fragment fragment);

        void setTitle(String title);

        Context getContext();

        void setTitleBarVisibility(int visibility);

        void setProgressVisibility(int visibility);

        void showStep(int step);

        void switchSection(Fragment fragment);
    }

    interface Section {

        void showSection(AddFlowConstant.SectionType sectionType, String... result);

        void onSectionChanged(AddFlowConstant.SectionType sectionType);

        String getTitle();

        int getStepIndex();

        boolean isSectionVisible();

        String getHint();

        int getIconRes();

        String getSubtitle();

        int getTimeoutSeconds();

        void startListening();

        void clear();

        void release();

        String getDeviceId();

        String getDeviceName();

        String getSectionTitle(AddFlowConstant.SectionType sectionType);

        Fragment getFragment();

        boolean isBackEnabled();

        String getDeviceTypeId();

        String getDeviceType();

        /**
         * In AddFlowPresenter this is 1 after a timeout and 0 after any other failure.
         */
        int getFailedType();

        /**
         * AddFlowBase returns the subtitle here, so setting the subtitle also sets this message.
         */
        String getErrorMessage();

        int getStep(AddFlowConstant.SectionType sectionType);

        void onDeviceConnected();

        void cancelConnecting();

    }

}
