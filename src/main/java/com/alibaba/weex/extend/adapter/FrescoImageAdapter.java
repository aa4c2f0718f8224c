package com.alibaba.weex.extend.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.DraweeView;

import h.g.a.u.g_2;
import h.m.j.d.b_2;
import h.m.j.d.c_2;
import h.m.j.d.e_2;
import h.m.j.j.h_2;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.WXSDKManager;
import org.apache.weex.adapter.IWXImgLoaderAdapter;
import org.apache.weex.common.WXImageStrategy;
import org.apache.weex.dom.WXImageQuality;

/**
 * <p>
 * Description: 图片下载 Fresco
 * </p>
 */
public class FrescoImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality,
                         final WXImageStrategy strategy) {
        // All work is posted to the UI thread with no delay, because it reads and changes the
        // view.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (view == null || view.getLayoutParams() == null) {
                    return;
                }

                // An empty or null URL clears the current image and loads nothing.
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }
                String nurl = url;

                if (nurl.startsWith("//")) {
                    nurl = "http:" + url;
                }
                // This suffix check has no dot, so any URL ending in "webp" counts as WebP.
                boolean isWebp=nurl.endsWith("webp");
                if (nurl.startsWith("assets:")) {
                    String[] temp = nurl.split(":");
                    if(temp.length>=2){
                        nurl=(isWebp?"file:///":"asset://")+"android_asset/resources/images/" + temp[temp.length - 1];
                    }
                }
                int targetW = view.getLayoutParams().width;
                int targetH = view.getLayoutParams().height;
                // Width and height must be explicit pixel sizes. MATCH_PARENT (-1), WRAP_CONTENT
                // (-2) and 0 return without loading.
                if (targetW <= 0 || targetH <= 0) {
                    return;
                }
                Uri uri ;
                uri = Uri.parse(nurl);

                b_2 defaultDecodeOptions = b_2.a_4;
                c_2 decodeOptionsBuilder = new c_2<>();
                b_2 decodeOptions = new b_2(decodeOptionsBuilder);
                h.m.j.p.b_2 builder = h.m.j.p.b_2.b(uri);
                builder.f = decodeOptions;
                // The requested size is double the layout size, so a 100x50 view asks for 200x100.
                builder.d = new e_2(2 * targetW, 2 * targetH, 2147483647f);
                builder.i = true;
                builder.b = h.m.j.p.a.c_2.FULL_FETCH;
                builder.h_4 = true;
                h.m.j.p.a request = builder.a();
                // Only DraweeView targets are loaded. Any other ImageView gets nothing past this
                // point.
                if(view instanceof DraweeView) {

                    final h.m.g.d.e_2<h_2> listener = new h.m.g.d.e_2<h_2>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable h_2 imageInfo, @Nullable Animatable animatable) {
                            // The listener is attached only on the non-WebP path. It reports
                            // natural size on success, and failures are not passed to the
                            // strategy.
                            if (imageInfo == null) {
                                return;
                            }
                            Map<String, Object> extras = new HashMap<>();
                            extras.put("naturalWidth", imageInfo.getWidth());
                            extras.put("naturalHeight", imageInfo.getHeight());
                            if (strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, true, extras);
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable h_2 imageInfo) {
                        }
                    };

                    if (isWebp) {
                        // Only this one file name gets the extra request options. Other WebP URLs
                        // load with defaults.
                        if (url.endsWith("redRainCoin.webp")) {
                            h.g.a.u.a<g_2> options = new g_2();
                            options.p(true);

                            h.g.a.b_2.g(view)
                                    .f(uri)
                                    .a(options)
                                    .E(view);
                        } else {
                            h.g.a.b_2.g(view)
                                    .f(uri)
                                    .E(view);
                        }
                    } else {


                        h.m.g.d.c_2 controllerBuilder = h.m.g.b.a.b_2.a();
                        controllerBuilder.k = true;
                        controllerBuilder.j = listener;
                        controllerBuilder.h_4 = request;
                        h.m.g.d.b_2 controller = controllerBuilder.a();
                        ((DraweeView) view).setController(controller);
                    }
                }
            }
        }, 0);

    }

}
