/*
 * Base callback for HTTP tasks that turns each HttpListener event into a call to the subclass's
 * onResult or parseResponse. On success it reads the body as a string, parses it as JSON and
 * stores code, message and data in instance fields before handing the response to parseResponse.
 * Empty, unreadable or unparsable bodies, timeouts and missing network all end in onResult with a
 * null result and a ResultStatus describing the failure. Every path casts the request's tag to
 * RequestState, so requests must be tagged with one. The parsed fields live on the instance, so a
 * later callback on the same task sees values left by an earlier one.
 */
package com.evrerel.universalapp.base.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.http2.HttpListener;
import com.evrerel.universalapp.base.http2.HttpRequest;
import com.evrerel.universalapp.base.http2.HttpResponse;
import com.evrerel.universalapp.util.AppLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * HTTP请求回调基类。<br>
 * 网络请求任务均继承于本类，由网络请求任务执行对应的处理。<br>
 * 本类的implement的各方法对应HttpListener回调方法，进行后处理
 */
public abstract class BaseHttpTask<T> implements HttpListener {

    protected final EventBus eventBus;

    protected final AppLogger logger;

    protected JSONObject json = null;

    /**
     * Default used by onError and onNetworkUnavailable when no response has been parsed yet; after
     * a parse it holds the server's code instead.
     */
    protected String resultCode = "failed";

    protected String message = null;

    protected String data = null;

    public BaseHttpTask(EventBus eventBus) {
        this.eventBus = eventBus;
        this.logger = AppLogger.getLogger(getClass().getSimpleName());
    }

    /**
     * 任务执行异常回调方法
     */
    protected void handleTaskError(HttpRequest request) {
        // The tag cast throws ClassCastException if the request was tagged with anything other
        // than a RequestState.
        RequestState state = (RequestState) request.getTag();
        ResultStatus status = new ResultStatus("error", "taskError");
        onResult(null, status, state);
    }

    /**
     * 任务开始回调
     *
     * @param request
     */
    @Override
    public final void onStart(HttpRequest request) {
        logger.logDebug(" -> taskStarted.");
    }

    /**
     * 任务执行结束回调方法。<br>
     * 将返回结果字符串转换为JSONObject对象<br>
     * 如果返回重新登录需要的resultCode 则发送重新登录事件
     */
    @Override
    public final void onSuccess(HttpResponse response) {
        logger.logDebug(" -> taskCompleted.");
        if (response.getBody() == null) {
            handleTaskError(response.getRequest());
            return;
        }

        String s = null;
        try {
            // A read failure goes to onError, which reports the current resultCode and message,
            // still "failed" and null if nothing was parsed before.
            s = response.getBody().readString();
        } catch (Exception e) {
            e.printStackTrace();
            onError(response.getRequest());
            return;
        }
        if (TextUtils.isEmpty(s)) {
            logger.logDebug("result is empty");
            handleTaskError(response.getRequest());
            return;
        } else {
            logger.logDebug("receive result string: " + s);
        }

        try {
            json = JSON.parseObject(s);
        } catch (Exception e) {
            logger.logDebug("parse result to JSON Object error.");
            e.printStackTrace();
            handleTaskError(response.getRequest());
            return;
        }

        // 解析 JSON Object 获得各字段值
        resultCode = json.getString("code");
        message = json.getString("message");
        message = ResultMessageMap.getInstance().getMessage(resultCode, message);
        data = json.getString("data");

        logger.logDebug("result code: " + resultCode + ";\nresult message: " + message + ";\nresult data: " + data);
        // The relogin event is posted in addition to normal handling: parseResponse still runs
        // afterwards for the same response.
        if (String.valueOf("5101001").equals(resultCode)) {
            handleRelogin(response.getRequest());
        }
        parseResponse(response);
    }

    public final void handleRelogin(HttpRequest request) {
        RequestState state = (RequestState) request.getTag();
        // String.valueOf turns a missing Cookie param into the text "null" rather than a null
        // reference.
        String s = String.valueOf(request.getParams().get("Cookie"));
        ResultStatus status = new ResultStatus("5101001", s);
        eventBus.post(new StringResult(s, status, state));
    }

    @Override
    public final void onNetworkUnavailable(HttpRequest request) {
        logger.logDebug(" -> taskNoConnection.");
        RequestState state = (RequestState) request.getTag();
        // Reuses the current resultCode, so the status code is "failed" unless an earlier response
        // on this task set another.
        ResultStatus status = new ResultStatus(resultCode, "no_network_connection");
        onResult(null, status, state);
    }

    /**
     * 默认网络请求出错时消息构造方法<br>
     * 处理请求错误异常，发送对应的提示<br>
     * 默认请求状态码为failed
     */
    @Override
    public final void onError(HttpRequest request) {
        logger.logDebug(" -> taskFailed.");
        RequestState state = (RequestState) request.getTag();
        ResultStatus status = new ResultStatus(resultCode, message);
        onResult(null, status, state);
    }

    @Override
    public final void onTimeout(HttpRequest request) {
        logger.logDebug(" -> taskTimeOut.");
        RequestState state = (RequestState) request.getTag();
        ResultStatus status = new ResultStatus("timeout", "请求超时");
        onResult(null, status, state);
    }

    public abstract void onResult(T targetResult, ResultStatus status, RequestState state);

    public abstract void parseResponse(HttpResponse response);
}
