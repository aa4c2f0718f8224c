package com.alibaba.weex.extend.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import n.w.a;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

import p.d0;
import p.e0;
import p.f_2;
import p.g0;
import p.g_2;
import p.h0;
import p.i0;
import p.n0.c_2;

public class WXHttpModule extends WXModule {

    @JSMethod(uiThread = false)
    public void fetch(JSONObject jsonObject, final JSCallback callback) {
        String method = jsonObject.getString("method");
        // Any method other than POST returns without calling the callback.
        if (!method.equals("POST")) {
            return;
        }
        String url = jsonObject.getString("url");
        JSONObject headers = jsonObject.getJSONObject("headers");
        String body = jsonObject.getString("body");
        // Yields 0 when "timeout" is absent. The same value feeds all three timeouts below.
        final int timeout = jsonObject.getIntValue("timeout");

        //声明MediaType
        d0 mediaType = d0.b("application/x-www-form-urlencoded");
        // 构造请求体：未声明字符集时按 utf-8 编码并补充到 MediaType
        Charset charset = a.b;
        // When the media type declares no charset, the default set above is used and the charset
        // is appended to the type; otherwise the declared one encodes the body.
        if (mediaType != null) {
            Charset declaredCharset = mediaType.a(null);
            if (declaredCharset == null) {
                mediaType = d0.a.b(mediaType + "; charset=utf-8");
            } else {
                charset = declaredCharset;
            }
        }
        byte[] bytes = body.getBytes(charset);
        c_2.c(bytes.length, 0, bytes.length);
        h0.a.a requestBody = new h0.a.a(bytes, mediaType, bytes.length, 0);


        //第二步，构造Request
        g0.a builder = new g0.a();
        builder.j(url);
        builder.g(requestBody);
        //添加请求头
        for (String key : headers.keySet()) {
            builder.a(key, headers.getString(key));
        }

        g0 request = builder.b();

        //添加超时时间
        e0.a clientBuilder = new e0.a();
        clientBuilder.a(timeout, TimeUnit.MILLISECONDS);
        clientBuilder.d(timeout, TimeUnit.MILLISECONDS);
        clientBuilder.b(timeout, TimeUnit.MILLISECONDS);

        e0 okHttpClient = new e0(clientBuilder);

        //第三步，构造请求任务
        f_2 call = okHttpClient.a(request);

        //第四步：让任务执行起来 ---- 异步执行
        g_2 okCallback = new g_2() {
            @Override
            public void onFailure(f_2 call, IOException e) {
                fetchFailed(callback);
            }

            @Override
            public void onResponse(f_2 call, i0 response) throws IOException {
                // A call that reports true here is treated as failed even when a response arrived.
                if (call.D()) {
                    fetchFailed(callback);
                } else if (response.k()) {
                    try {
                        String string = response.h_4.M();
                        HashMap<String, Object> _data = new HashMap<>();
                        // Success carries the HTTP status and the body parsed as JSON. A body that
                        // fails to parse ends in the failure reply.
                        _data.put("status", response.e);
                        _data.put("data", JSON.parse(string));
                        if (callback != null) {
                            callback.invoke(_data);
                        }
                    } catch (Exception e) {
                        fetchFailed(callback);
                    }
                } else {
                    fetchFailed(callback);
                }
            }
        };
        //请注意：和同步执行不一样，是通过调用enqueue方法，开启异步请求。
        //同时必须传递一个实现Callback接口的实例对象，该接口提供请求结果回调
        call.b(okCallback);
    }

    /**
     * Every failure, whether network, non-success status or parse error, looks the same: status -1
     * with no data.
     */
    public void fetchFailed(JSCallback callback){
        if (callback != null) {
            HashMap<String, Object> _data = new HashMap<>();
            _data.put("status", -1);
            callback.invoke(_data);
        }
    }

}
