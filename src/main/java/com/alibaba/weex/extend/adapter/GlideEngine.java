/*
 * Image engine for the picture-selector library, backed by Glide. It loads album covers, grid
 * cells and full images, and pauses or resumes requests for a context. Callers share one lazily
 * created instance. Each load method returns without loading when
 * ActivityCompatHelper.assertValidRequest rejects the context.
 */
package com.alibaba.weex.extend.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class GlideEngine implements ImageEngine {
    private GlideEngine(){

    }
    private static GlideEngine instance;
    /**
     * The null check is repeated inside the lock, so two threads that both saw null still create
     * only one engine.
     */
    public static GlideEngine createGlideEngine(){
        if(instance==null){
            synchronized (GlideEngine.class){
                if(instance==null){
                    instance=new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // sizeMultiplier(0.5F) halves the 180×180 override below, so the cover is decoded at about
        // 90×90 before being cropped and given 8 px corners.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The cover is requested at 180×180. Both transformations are wrapped into one
        // MultiTransformation.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5F)
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(8)))
                .into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells are decoded at a fixed 200×200 and center-cropped.
        Glide.with(context)
                .asDrawable()
                .load(url)
                .override(200, 200)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // No size override is set, so Glide sizes the image from the ImageView.
        Glide.with(context).asDrawable().load(url).into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Unlike the load methods, pause and resume do not check the context first.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The bitmap is decoded at most maxWidth × maxHeight.
        Glide.with(context)
                .asBitmap()
                .override(maxWidth, maxHeight)
                .load(url)
                .into(imageView);
    }
}
