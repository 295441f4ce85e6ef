/*
 * Marks a section with the step number it handles.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.view.section;

public interface SectionStep {

    /**
     * 当前分节对应的步骤序号
     */
    int getStep();
}
