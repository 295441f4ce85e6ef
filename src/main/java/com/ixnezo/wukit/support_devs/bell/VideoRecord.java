/*
 * Holds one TF-card recording as built and read by VideoHelper. The JSONField names map the
 * m-prefixed fields to the keys dispName, beginTime, duration and playUri, so renaming a key
 * breaks reading JSON written with the old key.
 */
package com.ixnezo.wukit.support_devs.bell;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoRecord {
    @JSONField(name = "dispName")
    private String mDispName;
    @JSONField(name = "beginTime")
    private int mBeginTime;
    @JSONField(name = "duration")
    private int mDuration;
    @JSONField(name = "playUri")
    private String mPlayUri;

    public String getDispName() {
        return mDispName;
    }

    public void setDispName(String mDispName) {
        this.mDispName = mDispName;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mTime) {
        this.mDuration = mTime;
    }

    public int getBeginTime(){
        return mBeginTime;
    }

    public void setBeginTime(int bt){
        mBeginTime = bt;
    }

    public String getPlayUri() {
        return mPlayUri;
    }

    public void setPlayUri(String mPlayUri) {
        this.mPlayUri = mPlayUri;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder("disp_name=");
        builder.append(this.getDispName()).append(", bt=").append(this.getBeginTime())
                .append(", duration=").append(this.getDuration()).append(", uri=").append(this.getPlayUri());
        return builder.toString();
    }
}
