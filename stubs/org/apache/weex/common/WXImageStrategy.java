// Stand-in for Weex's WXImageStrategy (Weex SDK not loadable on this host): how an image is loaded and who hears when it is done.
package org.apache.weex.common;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {
    public String instanceId;
    public String placeHolder;
    private ImageListener imageListener;

    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }

    public WXImageStrategy() {
    }

    public WXImageStrategy(String instanceId) {
        this.instanceId = instanceId;
    }

    public ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }
}
