/*
 * Adapts the okhttp callback to Gson. parseNetworkResponse deserialises the response body into T
 * and rejects unresolved or unsuccessful results by throwing. The final onResponse and onError
 * overrides forward to the single-argument abstract methods, wrapping any exception that is not an
 * AppException in one.
 */
package com.fenvato.common.network;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.fenvato.common.base.ApiResponse;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.exception.BaseException;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.smarthome.storage.szs.SzsException;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends Callback<T> {
    public boolean isPostEvent = true;

    public JsonCallback() {

    }

    public JsonCallback(boolean isPostEvent) {
        this.isPostEvent = isPostEvent;
    }

    /**
     * Subclasses implement onError(AppException) instead; this final override ensures they always
     * receive an AppException.
     */
    @Override
    @Deprecated
    public final void onError(Call call, Exception e, int id) {
        if (e instanceof AppException) {
            onError((AppException) e);
        } else {
            onError(new AppException(e));
        }
    }

    @Override
    @Deprecated
    public final void onResponse(T response, int id) {
        onResponse(response);
    }

    public abstract void onResponse(T response);

    public abstract void onError(AppException error);

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException, AppException, BaseException {
        // A null here means T could not be resolved from the class hierarchy, and it becomes an
        // AppException rather than a null response.
        T result = convert(response);
        if (result == null) {
            throw new AppException();
        }
        // For ApiResponse results, a body that parsed but reports isSuccess false is raised as an
        // SzsException carrying the retcode and message. It then takes the error path instead of
        // reaching onResponse.
        if (result instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) result;
            if (!apiResponse.isSuccess()) {
                throw new SzsException(apiResponse.getRetcode(), apiResponse.getMessage());
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private T convert(final Response response) throws IOException, NullPointerException {
        // T comes from the runtime class's direct generic superclass, for example an anonymous new
        // JsonCallback<ApiResponse>() {} yields ApiResponse. If the direct superclass is a plain
        // class rather than a parameterized type, null is returned.
        Type mType = getClass().getGenericSuperclass();
        if (mType instanceof ParameterizedType) {
            TypeToken<?> typeToken = TypeToken.get(((ParameterizedType) mType).getActualTypeArguments()[0]);
            ResponseBody body = response.body();
            JsonReader jsonReader = JsonUtils.getGson().newJsonReader(body.charStream());
            TypeAdapter<T> adapter = (TypeAdapter<T>) JsonUtils.getGson().getAdapter(typeToken);
            T convert;
            try {
                convert = adapter.read(jsonReader);
            } finally {
                body.close();
            }
            return convert;
        }
        return null;
    }
}
