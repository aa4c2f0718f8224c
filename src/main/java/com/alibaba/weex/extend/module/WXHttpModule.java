/*
 * Sends a form-encoded POST through OkHttp for Weex JavaScript and replies through a JSCallback.
 * fetch reads method, url, headers, body and timeout from its JSON argument, builds a new client
 * per call that uses the timeout for connect, write and read, and enqueues the call. A successful
 * response returns the HTTP status and the body parsed by fastjson; every other outcome goes to
 * fetchFailed, which replies with status -1.
 */
package com.alibaba.weex.extend.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WXHttpModule extends WXModule {

    /**
     * uiThread = false runs the request setup off the UI thread; the replies come later from
     * OkHttp's callback thread.
     */
    @JSMethod(uiThread = false)
    public void fetch(JSONObject jsonObject, final JSCallback callback) {
        String method = jsonObject.getString("method");
        // Only POST is sent; any other method, or none, gets the failure reply.
        if (!"POST".equals(method)) {
            fetchFailed(callback);
            return;
        }
        String url = jsonObject.getString("url");
        JSONObject headers = jsonObject.getJSONObject("headers");
        String body = jsonObject.getString("body");
        // getIntValue gives 0 when the key is absent, and OkHttp treats a 0 timeout as no timeout.
        final int timeout = jsonObject.getIntValue("timeout");

        //声明MediaType
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // 构造请求体：未声明字符集时按 utf-8 编码并补充到 MediaType
        Charset charset = StandardCharsets.UTF_8;
        if (mediaType != null) {
            Charset declaredCharset = mediaType.charset(null);
            if (declaredCharset == null) {
                // The literal type declares no charset, so it becomes
                // "application/x-www-form-urlencoded; charset=utf-8", matching the UTF-8 bytes
                // encoded below.
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            } else {
                charset = declaredCharset;
            }
        }
        // A null body is sent as an empty body rather than failing.
        byte[] bytes = body == null ? new byte[0] : body.getBytes(charset);
        RequestBody requestBody = RequestBody.create(mediaType, bytes, 0, bytes.length);


        //第二步，构造Request
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);
        //添加请求头
        if (headers != null) {
            for (String key : headers.keySet()) {
                // addHeader appends rather than replaces, and getString turns non-string header
                // values into their string form.
                builder.addHeader(key, headers.getString(key));
            }
        }

        Request request = builder.build();

        //添加超时时间
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);

        OkHttpClient okHttpClient = clientBuilder.build();

        //第三步，构造请求任务
        Call call = okHttpClient.newCall(request);

        //第四步：让任务执行起来 ---- 异步执行
        Callback okCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fetchFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()) {
                    response.close();
                    fetchFailed(callback);
                } else if (response.isSuccessful()) {
                    try {
                        // A body that is not valid JSON makes JSON.parse throw, which is caught
                        // below and reported as a failure even though the HTTP status was
                        // successful.
                        String string = response.body().string();
                        HashMap<String, Object> _data = new HashMap<>();
                        _data.put("status", response.code());
                        _data.put("data", JSON.parse(string));
                        if (callback != null) {
                            callback.invoke(_data);
                        }
                    } catch (Exception e) {
                        fetchFailed(callback);
                    }
                } else {
                    response.close();
                    fetchFailed(callback);
                }
            }
        };
        //请注意：和同步执行不一样，是通过调用enqueue方法，开启异步请求。
        //同时必须传递一个实现Callback接口的实例对象，该接口提供请求结果回调
        call.enqueue(okCallback);
    }

    /**
     * The -1 status is never a real HTTP code, so JavaScript can tell a failure from any server
     * reply; a null callback makes this do nothing.
     */
    public void fetchFailed(JSCallback callback){
        if (callback != null) {
            HashMap<String, Object> _data = new HashMap<>();
            _data.put("status", -1);
            callback.invoke(_data);
        }
    }

}
