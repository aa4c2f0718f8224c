/*
 * Loads images for Weex image views on the UI thread. The URL is first normalized:
 * protocol-relative links become http and "assets:" names map to the bundled images folder. A
 * Fresco request is then sized from the view's layout params. For a DraweeView, WebP URLs go
 * through Glide, and others through a Fresco controller whose listener reports the natural size to
 * the strategy's image listener. An empty URL clears the image, and views without a fixed layout
 * size are left unchanged.
 */
package com.alibaba.weex.extend.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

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
        // Posted with zero delay, so all view access happens on the UI thread whichever thread
        // calls setImage.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The layout params supply the target size below, so a view without them cannot be
                // loaded.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }

                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }
                String nurl = url;

                if (nurl.startsWith("//")) {
                    nurl = "http:" + url;
                }
                // Tested on the normalized URL with no dot, so any URL ending in the letters
                // "webp" counts.
                boolean isWebp=nurl.endsWith("webp");
                if (nurl.startsWith("assets:")) {
                    String[] temp = nurl.split(":");
                    if(temp.length>=2){
                        nurl=(isWebp?"file:///":"asset://")+"android_asset/resources/images/" + temp[temp.length - 1];
                    }
                }
                int targetW = view.getLayoutParams().width;
                int targetH = view.getLayoutParams().height;
                // MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero all stop here, so only fixed pixel
                // sizes are loaded.
                if (targetW <= 0 || targetH <= 0) {
                    return;
                }
                Uri uri ;
                uri = Uri.parse(nurl);

                ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().build();
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
                builder.setImageDecodeOptions(decodeOptions);
                // Decodes at twice the layout size, for example 100x50 becomes 200x100, with the
                // third bound set to Integer.MAX_VALUE.
                builder.setResizeOptions(new ResizeOptions(2 * targetW, 2 * targetH, Integer.MAX_VALUE));
                builder.setLocalThumbnailPreviewsEnabled(true);
                // FULL_FETCH as the lowest level lets the request go all the way to a fetch
                // instead of stopping at caches.
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                builder.setProgressiveRenderingEnabled(true);
                ImageRequest request = builder.build();
                if(view instanceof DraweeView) {

                    final BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            // Without image info no callback is made; when info exists, strategy
                            // must be non-null because it is dereferenced here.
                            if (imageInfo == null) {
                                return;
                            }
                            Map<String, Object> extras = new HashMap<>();
                            extras.put("naturalWidth", imageInfo.getWidth());
                            extras.put("naturalHeight", imageInfo.getHeight());
                            if (strategy.getImageListener() != null) {
                                // Reports success with the original, unnormalized url and the
                                // decoded natural width and height.
                                strategy.getImageListener().onImageFinish(url, view, true, extras);
                            }
                        }

                        // Failures are not passed on to the image listener.
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        }
                    };

                    // WebP images bypass Fresco, so the listener and the resize options above do
                    // not apply to them.
                    if (isWebp) {
                        // Matched on the original url; this one file skips Glide's memory cache,
                        // so it is decoded again on each load.
                        if (url.endsWith("redRainCoin.webp")) {
                            RequestOptions options = new RequestOptions();
                            options.skipMemoryCache(true);

                            Glide.with(view)
                                    .load(uri)
                                    .apply(options)
                                    .into(view);
                        } else {
                            Glide.with(view)
                                    .load(uri)
                                    .into(view);
                        }
                    } else {


                        // Animated images start playing automatically once the controller is set
                        // on the DraweeView.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setAutoPlayAnimations(true)
                                .setControllerListener(listener)
                                .setImageRequest(request)
                                .build();
                        ((DraweeView) view).setController(controller);
                    }
                }
            }
        }, 0);

    }

}
