// Stand-in for the BigImageViewPager image-preview library's ImagePreview (not served by the registry); only the members the app calls.
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.bean.ImageInfo;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared image-preview builder: set the context, the images and the start index, then start() shows
 * them full screen in a Dialog with a horizontal pager; tapping an image closes it.
 */
public class ImagePreview {

    /** Holder of the shared instance ({@code instance}) and of itself ({@code INSTANCE}). */
    public static final class InnerClass {
        public static final ImagePreview instance = new ImagePreview();
        public static final InnerClass INSTANCE = new InnerClass();

        private InnerClass() {
        }
    }

    /** The images to show; setImageList(List) refills it, callers may also edit it directly. */
    public final List<ImageInfo> imageInfoList = new ArrayList<>();
    /** Start index into {@link #imageInfoList}. */
    public int index;
    /** Display options the app sets; stored only, this stand-in does not use them. */
    public boolean h;
    public boolean k;
    public boolean l;

    private WeakReference<Context> context = new WeakReference<>(null);

    /** The Activity the preview opens over (held weakly). */
    public ImagePreview setContext(Context context) {
        this.context = new WeakReference<>(context);
        return this;
    }

    /** Each URL becomes one image, used as both thumbnail and origin. */
    public ImagePreview setImageList(List<String> urls) {
        imageInfoList.clear();
        if (urls != null) {
            for (String url : urls) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(url);
                info.setOriginUrl(url);
                imageInfoList.add(info);
            }
        }
        return this;
    }

    /** Shows the images; does nothing without a context or with an empty list. */
    public void start() {
        // This stub shows a Dialog over the given context, whereas BigImageViewPager's start()
        // opens its own preview Activity.
        final Context ctx = context.get();
        if (ctx == null || imageInfoList.isEmpty()) {
            return;
        }
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        final List<String> urls = new ArrayList<>();
        for (ImageInfo info : imageInfoList) {
            urls.add(info.getOriginUrl());
        }
        int start = Math.max(0, Math.min(index, urls.size() - 1));

        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(ctx);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ctx);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(ctx).load(urls.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(start, false);
        dialog.setContentView(pager);
        dialog.show();
    }
}
