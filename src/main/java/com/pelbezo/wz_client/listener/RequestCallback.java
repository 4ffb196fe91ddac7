/*
 * Base OkHttp callback that parses the whole response body into a JSONObject and leaves success
 * and error handling to subclasses; a null response yields null.
 */
package com.pelbezo.wz_client.listener;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 获取OkHttp请求结果的回调，自行处理数据与错误
 */
public abstract class RequestCallback extends Callback<JSONObject> {
    @Override
    public JSONObject parseNetworkResponse(Response response) throws Exception {
        JSONObject object = null;
        if(null != response){
            object = new JSONObject(response.body().string());
        }
        return object;
    }
}
