/*
 * Holds one row of the connection progress list: a step id, its text and a status. The
 * two-argument constructor starts the step at status 1, which the progress adapter shows as a
 * spinning loading icon; statuses 2 and 3 show pass and fault icons.
 */
package com.evrerel.universalapp.smarthome.guide.andlink.model;

/**
 * 设备连接过程
 *
 */

public class ConnectingStep {

    private int stepId;

    private String description;

    private int status;

    public ConnectingStep() {
    }

    public ConnectingStep(int step, String description) {
        stepId = step;
        this.description = description;
        status = 1;
    }

    public int getStepId() {
        return stepId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
