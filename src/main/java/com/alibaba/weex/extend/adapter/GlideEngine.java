package com.alibaba.weex.extend.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import h.g.a.b_2;
import h.g.a.k_2;
import h.g.a.q.l_2;
import h.g.a.q.r_2;
import h.g.a.q.v.c.i_2;
import h.g.a.q.v.c.y;

public class GlideEngine implements ImageEngine {
    private GlideEngine(){

    }
    private static GlideEngine instance;
    /**
     * Returns one shared instance, created on first use. The private constructor leaves this as
     * the only way to get it.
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
        // When the context fails the check, nothing is loaded and the view keeps its current
        // content.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The cover is requested at 180×180. Both transformations are wrapped into one l_2 before
        // being passed to r.
        k_2 request = (k_2) ((k_2) b_2.f(context)
                .b()
                .G(url)
                .i(180, 180))
                .o(0.5F);
        r_2[] transformations = {new i_2(), new y(8)};
        ((k_2) request
                .r(new l_2<>(transformations), true))
                .E(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        ((k_2) ((k_2) b_2.f(context)
                .c()
                .G(url)
                .i(200, 200))
                .s(h.g.a.q.v.c.l_2.c, new i_2()))
                .E(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.f(context).c().G(url).E(imageView);
    }

    /**
     * Pauses requests of the manager for this context. resumeRequests undoes it.
     */
    @Override
    public void pauseRequests(Context context) {
        b_2.f(context).i();
    }

    @Override
    public void resumeRequests(Context context) {
        b_2.f(context).j();
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        ((k_2) b_2.f(context)
                .b()
                .i(maxWidth, maxHeight))
                .G(url)
                .E(imageView);
    }
}
