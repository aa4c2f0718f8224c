/*
 * Weex image component whose host view is a Fresco drawee view. It maps the "resize" prop to
 * Fresco scale types and keeps corner rounding in step with the Weex border radius, but only while
 * the scale type is CENTER_CROP. It also plays frame-by-frame animations built from app asset
 * files and reports the end of each one through a timed callback. Image previews go through the
 * shared ImagePreview instance, whose state is overwritten on every call.
 */
package com.alibaba.weex.extend.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.drawable.ScalingUtils;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.Component;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXImage;
import org.apache.weex.ui.component.WXVContainer;
import org.apache.weex.ui.view.border.BorderDrawable;
import org.apache.weex.utils.ImageDrawable;
import org.apache.weex.utils.WXDomUtils;
import org.apache.weex.utils.WXViewUtils;

@Component(lazyload = false)
public class FrescoImageComponent extends WXImage {

    public FrescoImageComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The host view is always a FrescoImageView; setResize relies on this and casts without
     * checking.
     */
    @Override
    public ImageView initComponentHostView(@NonNull Context context) {
        FrescoImageView frescoImageView = new FrescoImageView(context);
        // The hierarchy starts on CENTER_CROP. This is the same value getResizeMode returns for an empty
        // mode, and updateProperties rounds corners only while it is still set.
        frescoImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return frescoImageView;
    }

    /**
     * The resolved-src argument is passed as empty, so only the mode string matters: "contain"
     * gives FIT_CENTER, "stretch" gives FIT_XY, and anything else gives CENTER_CROP. A non-default
     * mode turns off rounding the next time updateProperties runs.
     */
    @Override
    @WXComponentProp(name = "resize")
    public void setResize(String resize) {
        ((FrescoImageView) getHostView()).getHierarchy().setActualImageScaleType(getResizeMode(resize, ""));
    }

    @JSMethod(uiThread = true)
    @Override
    public void showDiceAnimation(String url, final JSCallback callback) {
        // Six frames at 70 ms each make a 420 ms cycle. The drawable keeps cycling until the
        // delayed runnable stops it at 1500 ms, which is about three and a half cycles.
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        for(int i = 0; i < 6; i++) {
            // The url must be at least 22 characters long, or substring throws. Frame i is read
            // from the remaining text followed by i and ".png", so the assets must be numbered
            // from 0 upward.
            Drawable drawable = assetsToDrawable(getContext(), url.substring(22) + i + ".png");
            int duration = 70;
            animationDrawable.addFrame(drawable, duration);
        }

        getHostView().setImageDrawable(animationDrawable);

        // The Handler binds to the calling thread's Looper, which is the UI thread because of
        // uiThread = true. The callback fires once after the delay, with null, whether or not the
        // animation is still running.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                if (callback != null) {
                    callback.invoke(null);
                }
            }
        }, 1500);
        animationDrawable.start();
    }

    @JSMethod(uiThread = true)
    @Override
    public void showLotAnimation(String url, final JSCallback callback) {
        // Eight frames at 70 ms make a 560 ms cycle, which is stopped after 2000 ms.
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        for(int i = 0; i < 8; i++){
            Drawable drawable = assetsToDrawable(getContext(), url.substring(22) + i + ".png");
            int duration = 70;
            animationDrawable.addFrame(drawable, duration);
        }

        getHostView().setImageDrawable(animationDrawable);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                if (callback != null) {
                    callback.invoke(null);
                }
            }
        }, 2000);
        animationDrawable.start();
    }

    @JSMethod(uiThread = true)
    @Override
    public void startAnimation(String url, int images, String time, final JSCallback callback){
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        // Frames run 100 ms each. For example, images = 5 gives a 500 ms loop.
        for(int i = 0; i < images; i++){
            Drawable drawable = assetsToDrawable(getContext(), url.substring(22) + i + ".png");
            int duration = 100;
            animationDrawable.addFrame(drawable, duration);
        }

        getHostView().setImageDrawable(animationDrawable);

        // The time is parsed as whole seconds, so "3" stops the animation after 3000 ms. A value
        // such as "1.5" makes parseInt throw before anything starts.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
               if (callback != null) {
                    callback.invoke(null);
                }
            }
        }, Integer.parseInt(time) * 1000);
        animationDrawable.start();
    }

    /**
     * Returns null when the asset cannot be opened, after printing the stack trace. The stream is
     * closed in finally on both paths.
     */
    private Drawable assetsToDrawable(Context context, String fileName) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            drawable = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                if(is != null){
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return drawable;
    }

    /**
     * A null or empty mode, or any value other than "contain" or "stretch", yields the CENTER_CROP
     * default.
     */
    private ScalingUtils.ScaleType getResizeMode(String resizeMode, String resolvedSrc) {
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        if (TextUtils.isEmpty(resizeMode)) {
            return scaleType;
        }
        switch (resizeMode) {
            case "contain":
                scaleType = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case "stretch":
                scaleType = ScalingUtils.ScaleType.FIT_XY;
                break;
        }
        return scaleType;
    }

    @Override
    public void updateProperties(Map<String, Object> styles) {
        super.updateProperties(styles);

        // Skips all rounding work when the host view is null or of another type.
        if (getHostView() instanceof FrescoImageView) {
            FrescoImageView frescoImageView = (FrescoImageView) getHostView();
            // Eight values, two per corner. They stay zero when there is no border drawable.
            float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            BorderDrawable bd = WXViewUtils.getBorderDrawable(getHostView());
            if (bd != null) {
                radii = bd.getBorderRadius(
                        new RectF(
                                0,
                                0,
                                WXDomUtils.getContentWidth(this),
                                WXDomUtils.getContentHeight(this)
                        )
                );
            }
            // Rounding is kept only for CENTER_CROP; any other scale type gets all-zero radii.
            // FrescoImageView.setBorderRadius uses just radii[0], so the first corner's radius
            // applies to all four corners.
            if (frescoImageView.getHierarchy().getActualImageScaleType() == ScalingUtils.ScaleType.CENTER_CROP) {
                frescoImageView.setBorderRadius(radii);
            } else {
                radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
                frescoImageView.setBorderRadius(radii);
            }
            Drawable drawable = frescoImageView.getDrawable();
            if (drawable instanceof ImageDrawable) {
                // The corner radii are written only when they differ, which avoids touching an
                // unchanged drawable.
                if (!Arrays.equals(((ImageDrawable) drawable).getCornerRadii(), radii)) {
                    ((ImageDrawable) drawable).setCornerRadii(radii);
                }
            }
            readyToRender();
        }
    }

    @JSMethod(uiThread = true)
    @Override
    public void previewImage(String images) {
        // The shared instance keeps its state between calls, so the list is cleared first. The
        // single url serves as both thumbnail and origin, and index is reset to 0.
        ImagePreview preview = ImagePreview.InnerClass.instance;

        preview.setContext(getContext());
        preview.index = 0;

        preview.imageInfoList.clear();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setThumbnailUrl(images);
        imageInfo.setOriginUrl(images);
        preview.imageInfoList.add(imageInfo);
        preview.k = true;
        preview.l = true;
        preview.start();
    }


    @JSMethod(uiThread = true)
    @Override
    public void previewImages(String[] images, String[] titles, int index) {
        // The array is copied into a mutable list. The index is passed through as given.
        ArrayList list = new ArrayList(Arrays.asList(images));

        ImagePreview preview = ImagePreview.InnerClass.instance;
        preview.setContext(getContext());
        preview.index = index;
        preview.setImageList(list);
        preview.k = true;
        preview.l = true;
        preview.start();

    }
}
