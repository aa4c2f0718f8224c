// Stand-in for this app's customized Weex WXImage (Weex SDK not loadable on this host): an image component that loads "src"
// through the app's image adapter; declares the app's extra @JSMethods, which only a subclass can play.
package org.apache.weex.ui.component;

import android.content.Context;
import android.widget.ImageView;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.WXSDKManager;
import org.apache.weex.adapter.IWXImgLoaderAdapter;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXImageStrategy;
import org.apache.weex.dom.WXImageQuality;
import org.apache.weex.ui.action.BasicComponentData;

import java.util.HashMap;
import java.util.Map;

public class WXImage extends WXComponent<ImageView> {

    public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    /** cover crops, contain fits inside, anything else stretches. */
    @WXComponentProp(name = "resize")
    public void setResize(String resize) {
        ImageView.ScaleType type = ImageView.ScaleType.FIT_XY;
        if ("cover".equals(resize)) type = ImageView.ScaleType.CENTER_CROP;
        else if ("contain".equals(resize)) type = ImageView.ScaleType.FIT_CENTER;
        getHostView().setScaleType(type);
    }

    /** Loads the image through the app's adapter; a "load" listener hears success and the natural size. */
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // Every src goes to the adapter as given in this stub; Weex's WXImage first rewrites the
        // URL through the instance's URI adapter, so a path relative to the bundle resolves.
        IWXImgLoaderAdapter adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
        if (adapter == null || getHostView() == null) return;
        WXImageStrategy strategy = new WXImageStrategy(getInstance().getInstanceId());
        strategy.setImageListener((url, imageView, result, extra) -> {
            Map<String, Object> params = new HashMap<>();
            params.put("success", result);
            Map<String, Object> size = new HashMap<>();
            if (extra != null) {
                size.put("naturalWidth", extra.get("naturalWidth"));
                size.put("naturalHeight", extra.get("naturalHeight"));
            }
            params.put("size", size);
            fireEvent("load", params);
        });
        adapter.setImage(src, getHostView(), WXImageQuality.AUTO, strategy);
    }

    @JSMethod(uiThread = true)
    public void showDiceAnimation(String url, JSCallback callback) {
        throw new UnsupportedOperationException("showDiceAnimation needs an image component that plays frames");
    }

    @JSMethod(uiThread = true)
    public void showLotAnimation(String url, JSCallback callback) {
        throw new UnsupportedOperationException("showLotAnimation needs an image component that plays frames");
    }

    @JSMethod(uiThread = true)
    public void startAnimation(String url, int images, String time, JSCallback callback) {
        throw new UnsupportedOperationException("startAnimation needs an image component that plays frames");
    }

    @JSMethod(uiThread = true)
    public void previewImage(String images) {
        throw new UnsupportedOperationException("previewImage needs an image component with a previewer");
    }

    @JSMethod(uiThread = true)
    public void previewImages(String[] images, String[] titles, int index) {
        throw new UnsupportedOperationException("previewImages needs an image component with a previewer");
    }
}
