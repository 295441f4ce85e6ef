package com.fenvato.smarthome.storage.szs;

import com.fenvato.common.network.JsonCallback;

/**
 * 业务接口的回调：T 为返回体的类型（DataResult / DataPageResult），
 * 须由匿名子类直接给出，如 new HttpCallback<DataResult<Void>>() {}
 */
public abstract class HttpCallback<T> extends JsonCallback<T> {
}
