/*
 * Copies an object by a Gson round trip into its runtime class; fields Gson skips, such as
 * transient ones, are not copied.
 */
package com.fenvato.common.utils;

import com.google.gson.Gson;

/**
 * 对象复制：经 JSON 做一次深拷贝，修改副本不影响原对象
 */
public class BeanUtils {

    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T copy(T source) {
        if (source == null) {
            return null;
        }
        return (T) GSON.fromJson(GSON.toJson(source), source.getClass());
    }
}
