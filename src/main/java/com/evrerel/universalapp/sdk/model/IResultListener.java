/*
 * Three callbacks, each taking a sequence string and a string map, that separate final success,
 * final failure and intermediate progress reports.
 */
package com.evrerel.universalapp.sdk.model;

/**
 * Andlink 配网等过程的回调：成功、失败和过程事件，参数为事件名和附带数据。
 */
public interface IResultListener {
    void onSuccess(String seq, java.util.Map<String, String> returnObject);

    void onFailed(String seq, java.util.Map<String, String> returnObject);

    void onProgress(String seq, java.util.Map<String, String> returnObject);
}
