/*
 * Turns an HTTP response into a WebEvents.StringEvent posted on the EventBus given at
 * construction, which JsBridgeCallback.onEvent subscribes to.
 */
package com.evrerel.universalapp.webview;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.http2.HttpResponse;
import com.evrerel.universalapp.base.network.BaseHttpTask;
import com.evrerel.universalapp.base.network.RequestState;
import com.evrerel.universalapp.base.network.ResultStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络响应数据处理
 */
public class ResponseHandler extends BaseHttpTask<String> {

    public ResponseHandler(EventBus bus) {
        super(bus);
    }

    @Override
    public void onResult(String data, ResultStatus status, RequestState state) {
        eventBus.post(new WebEvents.StringEvent(data, status, state));
    }

    @Override
    public void parseResponse(HttpResponse response){
        // resultCode, message and json are fields inherited from BaseHttpTask; the request's tag
        // is the RequestState set by HttpRequestSender.
        RequestState request = (RequestState) response.getRequest().getTag();
        ResultStatus rs = new ResultStatus(resultCode, message);
        String data = null;

        // Only when resultCode equals "1000000" and the JSON has a data object is that object
        // passed on as text; otherwise an empty string is posted, never null.
        if ("1000000".equals(resultCode)) {
            JSONObject o = json.getJSONObject("data");
            if (o != null) {
                data = o.toJSONString();
            }
        }

        onResult(data == null ? "" : data, rs, request);
    }

}
