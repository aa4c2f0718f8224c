/*
 * Wraps the WeChat open SDK in a lazily created singleton that registers the app, starts login,
 * payment and webpage sharing, and reports results to Weex script callbacks. Login and pay
 * requests leave through wxApi.sendReq, and their responses arrive later in onLoginResp and
 * onPayResp. Those methods call whatever loginCallBack or payCallBack holds at that moment, so
 * callers set them before sending. appIdWX must be assigned before the first getInstance call,
 * because initWxApi reads it only once.
 */
package com.dalrilin.meetinstarry.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.WXApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalrilin.meetinstarry.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.MapUtil;
import sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.bridge.JSCallback;

public class WeiXinManager {

    private static WeiXinManager instance = null;

    /**
     * Reset to "" at the start of every onLoginResp, so it never carries a code over from an
     * earlier login.
     */
    private String wxCode;

    public IWXAPI wxApi;

    public JSCallback loginCallBack = null;

    public JSCallback payCallBack = null;

    /**
     * Read once when the API is registered, and read again for every PayReq built in wxPay.
     */
    public static String appIdWX = "";
    public static String corpId = "";

    /**
     * The first call creates and registers the API; later calls return the same object. Changing
     * appIdWX afterwards does not re-register, but wxPay sends the new value.
     */
    public static WeiXinManager getInstance() {
        if (instance == null) {
            instance = new WeiXinManager();
            instance.initWxApi();
        }
        return instance;
    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(WXApplication.instance, appIdWX, false);
        wxApi.registerApp(appIdWX);
    }

    public boolean isWXInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * Sending only starts the login; the outcome comes back through onLoginResp.
     */
    public void loginWX() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "starry";
        wxApi.sendReq(req);
    }

    /**
     * A null response, one of another type, or a null or empty code all yield {"code": ""}. An
     * auth response with code "abc" yields {"code": "abc"}.
     */
    public void onLoginResp(BaseResp baseResp) {
        wxCode = "";
        if (baseResp != null && baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            wxCode = resp.code;
        }
        Map<String, Object> result = new HashMap<>();
        if (wxCode != null && !wxCode.isEmpty()) {
            result.put("code", wxCode);
        } else {
            result.put("code", "");
        }
        if (loginCallBack != null) {
            loginCallBack.invoke(result);
        }
    }

    /**
     * baseResp is dereferenced without a null check. An errCode of 0 invokes the callback with
     * null rather than a map.
     */
    public void onPayResp(BaseResp baseResp) {
        if (baseResp.errCode == 0) {
            //success
            if (payCallBack != null) {
                payCallBack.invoke(null);
            }
        } else if (payCallBack != null) {
            // cancelled (-2) or failed: the script gets WeChat's error code
            Map<String, Object> result = new HashMap<>();
            result.put("errCode", baseResp.errCode);
            payCallBack.invoke(result);
        }
    }

    public void shareWX(String title, String url, String description, int scene, String icon, JSCallback callback) {

        //初始化WXWebpageObject，webpageUrl写成你想分享的网页的地址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = description;

        //构造一个Req
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Built from the "webpage" prefix and the current time, so repeated shares get different
        // transaction values.
        req.transaction = buildTransaction("webpage");
        req.scene = scene;

        // With no icon URL, the bundled icon is used and the request is sent at once, before the
        // callback runs.
        if (icon == null || icon.isEmpty()) {
            Bitmap thumb = BitmapFactory.decodeResource(WXApplication.instance.getResources(), R.drawable.main_icon);
            msg.thumbData = CommonUtils.bitmapToBytes(thumb);
            req.message = msg;
            wxApi.sendReq(req);
            if (callback != null) {
                callback.invoke(null);
            }
        } else {
            // Glide loads the icon asynchronously, so shareWX returns before anything is sent. The
            // request and the callback both happen in onResourceReady.
            final RequestBuilder<Bitmap> r = Glide.with(WXApplication.instance)
                    .asBitmap()
                    .load(icon);
            r.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    byte[] thumbs = CommonUtils.bitmapToBytes(resource);
                    // fall back to the app icon when the loaded thumbnail is too large
                    if (thumbs.length < 64512) {
                        msg.thumbData = thumbs;
                    } else {
                        Bitmap thumb = BitmapFactory.decodeResource(WXApplication.instance.getResources(), R.drawable.main_icon);
                        msg.thumbData = CommonUtils.bitmapToBytes(thumb);
                    }
                    req.message = msg;
                    wxApi.sendReq(req);
                    if (callback != null) {
                        callback.invoke(null);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // an icon that cannot be loaded is replaced by the app icon, so the share still goes out
                    onResourceReady(BitmapFactory.decodeResource(WXApplication.instance.getResources(), R.drawable.main_icon), null);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /**
     * A null type gives the bare millisecond time as a string. Any other type is passed to
     * MapUtil.newBuilder with the time appended.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : MapUtil.newBuilder(type)
                .append(System.currentTimeMillis())
                .toString();
    }

    /**
     * Every argument is passed through unchanged, and appId comes from appIdWX. The result arrives
     * in onPayResp and reaches payCallBack.
     */
    public void wxPay(String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        final PayReq req = new PayReq();
        req.appId = appIdWX;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        wxApi.sendReq(req);
    }
}
