/*
 * Abstract fragment base for one page of the add-device flow. Each subclass names its SectionType.
 * The host injects a View2 and a Section listener through the setters, and the getters return null
 * until that has been done. Back presses are swallowed by an empty override.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import com.evrerel.universalapp.base.view.BackHandledFragment;
import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;

/**
 * 添加设备流程中的一个页面（Section）：由流程控制者（Section）决定去向，由承载界面（View2）显示
 */
public abstract class BaseSection extends BackHandledFragment {
    private AddFlowContract.View2 stepListener;
    private AddFlowContract.Section sectionListener;

    public abstract AddFlowConstant.SectionType getSectionType();

    public void setStepListener(AddFlowContract.View2 stepListener) {
        this.stepListener = stepListener;
    }

    public AddFlowContract.View2 getStepListener() {
        return stepListener;
    }

    public void setSectionListener(AddFlowContract.Section sectionListener) {
        this.sectionListener = sectionListener;
    }

    public AddFlowContract.Section getSectionListener() {
        return sectionListener;
    }

    @Override
    public void onBackPressed2() {
    }
}
