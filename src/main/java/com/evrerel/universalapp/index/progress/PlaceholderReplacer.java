package com.evrerel.universalapp.index.progress;

/**
 * 将url中的占位符替换为对应值
 */
public interface PlaceholderReplacer {
    /**
     * 判断是否存在制定的占位符
     * @param url 目标url
     * @return true:存在，false:不存在
     */
    boolean matches(String url);

    /**
     * 将url中不能直接使用的占位符替换成可以使用的值
     * @param url 包含替代符的url
     * @return 替换完成的url
     */
    String replace(String url);

    void replaceAsync(String url, Callback callback);

    interface Callback {
        void onSuccess(String url);
        void onError(String message);
    }
}
