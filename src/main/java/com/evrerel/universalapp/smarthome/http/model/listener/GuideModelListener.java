/*
 * Single-method callback for a loaded GuideModel; implementations must accept null.
 */
package com.evrerel.universalapp.smarthome.http.model.listener;

import com.evrerel.universalapp.smarthome.http.model.GuideModel;

/**
 * 引导模型加载结果，失败时为 null。
 */
public interface GuideModelListener {
    void getGuideModel(GuideModel guideModel);
}
