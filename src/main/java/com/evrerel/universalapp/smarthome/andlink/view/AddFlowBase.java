/*
 * Default Section implementation that keeps one subtitle string, which also serves as the error
 * message. The other methods return neutral values: no icon, an empty hint, step 0, back allowed
 * and the section hidden. Subclasses override these.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

import com.evrerel.universalapp.smarthome.andlink.model.AddFlowConstant;

public abstract class AddFlowBase implements AddFlowContract.Section {
    private String subtitle;

    protected void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void clear() {
        subtitle = null;
    }

    @Override
    public void onSectionChanged(AddFlowConstant.SectionType sectionType) {
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public String getHint() {
        return "";
    }

    @Override
    public int getStepIndex() {
        return 0;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public String getErrorMessage() {
        return subtitle;
    }

    /**
     * The step is the constant's position in the enum, so reordering SectionType changes every
     * step number.
     */
    @Override
    public int getStep(AddFlowConstant.SectionType sectionType) {
        return sectionType.ordinal();
    }

    @Override
    public boolean isSectionVisible() {
        return false;
    }
}
