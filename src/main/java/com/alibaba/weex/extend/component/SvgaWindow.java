/*
 * Plays full-screen animations inside one FrameLayout host and tells the page when SVGA playback
 * ends. play picks the format from the argument: a bundled SVGA asset by name or, for http
 * addresses, an SVGA file parsed from the URL, an mp4 VAP file fetched through ResourceLoader, or
 * a zipped Lottie bundle read from the cache directory or downloaded with OkHttp. Loader and
 * download callbacks post back to the container, so the views are built on the UI thread. The
 * latest view of each kind is kept in a field, and stop, which also runs when the activity is
 * destroyed, halts and removes those three.
 */
package com.alibaba.weex.extend.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.alibaba.weex.WXApplication;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.chat.ResourceDownloader;
import app.chat.ResourceLoader;
import app.util.MapUtil;
import sdk.utils.CommonUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.Component;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@Component(lazyload = false)
public class SvgaWindow extends WXComponent<ViewGroup> {

    /**
     * Sent when SVGA playback finishes, fails to parse or has a malformed URL; VAP and Lottie
     * playback never send it.
     */
    private static String EVENT_FINISH = "finish";

    /**
     * Each field holds only the most recently started view of its kind so that stop can reach it,
     * and is null when no such view is tracked.
     */
    private SVGAImageView mSvgaView;
    private AnimView mVapView;
    public LottieAnimationView mLottieView;

    /**
     * Both are set in initComponentHostView, and every play path adds views to mContainer, so play
     * must not run before the host view exists.
     */
    private ViewGroup mContainer;
    private Context mContext;

    public SvgaWindow(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Checks whether the APK assets under resources/svga hold the name. .svga is added when the
     * name contains it nowhere, so "gift" and "gift.svga" both match gift.svga. Null or empty
     * names return false without a lookup, and a failed listing is logged and leaves the empty
     * array, which also gives false.
     */
    private boolean checkIfSvgaExist(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        if (name.indexOf(".svga") == -1) {
            name = name + ".svga";
        }

        String[] list = new String[] { };

        try {
            list = mContext.getAssets().list("resources/svga");
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (String s: list) {
            if (s.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The view is added and tracked before parsing, so it sits above earlier children from the
     * start. count reaches setLoops only once parsing completes.
     */
    private void playSVGA(String name, int count) {
        if (name == null || name.length() == 0) {
            return;
        }

        // The same suffix rule as checkIfSvgaExist, so the file opened here is the one that check
        // found. Example: "gift" opens resources/svga/gift.svga.
        String svga = (name.indexOf(".svga") == -1 ? name + ".svga" : name);

        SVGAImageView imageView = new SVGAImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.addView(imageView);
        // Only the latest SVGA view is tracked, and stop() removes only that one. The view leaves
        // the container on parse error, in onFinished or in stop().
        mSvgaView = imageView;

        SVGAParser parser = new SVGAParser(mContext);
        parser.decodeFromAssets("resources" + "/svga/" + svga, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
                mContainer.removeView(imageView);
                fireEvent(EVENT_FINISH);
            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                imageView.setImageDrawable(drawable);
                imageView.setLoops(count);
                imageView.setCallback(new SVGACallback() {
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        if (mContainer != null) {
                            mContainer.removeView(imageView);
                        }

                        fireEvent(EVENT_FINISH);
                    }
                });
                imageView.startAnimation();
            }
        });
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
    }

    /**
     * Turns a .lottie URL into an unpacked bundle folder and its fullscreen.json, then hands both
     * to playLottie. A name that does not split into exactly two dot-separated parts, such as
     * a.b.lottie, is ignored and no event fires.
     */
    public void fetchPlayLottie(String url) {
        ResourceLoader loader = ResourceLoader.getInstance();
        ResourceLoader.PathsListener pathsListener = new ResourceLoader.PathsListener() {
            @Override
            public void finish(String assetsPath, String jsonPath) {
                // Both the cache hit and the download completion go through this post, so
                // playLottie always runs on the container's UI thread.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        playLottie(assetsPath, jsonPath);
                    }
                });
            }
        };
        //判断动画是否存在（本地缓存）
        String name = new File(url).getName();
        // Example: a URL ending in gift.lottie gives pureName gift, and the animation is looked
        // for at the cache directory's lottie/gift/bundle/fullscreen.json.
        String[] names = name.split("\\.");
        if (names.length == 2){
            String pureName = names[0];//动画纯名
            String cacheDir = "lottie";
            File assetDir = MapUtil.childDir(WXApplication.instance.getCacheDir(), cacheDir);//下载目录
            File unzipDir = new File(assetDir,pureName);//解压zip 目录
            File unzipBundleDir = new File(unzipDir,"bundle");
            File target =  new File(unzipBundleDir,"fullscreen.json");
            /**
             * 检查，兼容异常情况。
             * */

            if (unzipDir.exists() && target.exists()){
                // A cache hit needs the unzip folder and a non-empty fullscreen.json. Any
                // exception from the size check falls through to a fresh download.
                try {
                    long fileSize = (long) CommonUtils.getFileSize(target.getAbsolutePath(), 1);
                    if (fileSize > 0){
                        pathsListener.finish(unzipBundleDir.getAbsolutePath(),target.getAbsolutePath());
                        return;
                    }
                }catch (Exception e){

                }

            }

            // The zip is saved as assetDir/name. ResourceDownloader is given that file, the unzip
            // folders, the expected json target and pathsListener.
            File localFile =  new File(assetDir, name);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Only connection setup is capped at 10 seconds. enqueue runs the request off the
            // calling thread and returns at once.
            builder.connectTimeout(10, TimeUnit.SECONDS);

            OkHttpClient client = builder.build();
            Request.Builder requests = new Request.Builder();

            requests.url(url);
            Call call = client.newCall(requests.build());

            call.enqueue(new ResourceDownloader(loader, localFile, assetDir, name, pureName, unzipDir, pathsListener, unzipBundleDir, target));
        }

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        stop();
    }

    /**
     * startsWith("http") also matches https addresses. Remote files are chosen only by suffix
     * (svga, mp4 or lottie), and any other remote suffix does nothing. A local name plays only if
     * it is an asset under resources/svga; otherwise nothing plays and no finish event fires.
     */
    @JSMethod
    public void play(String file, int repeat) {
        if (file == null || file.length() == 0) {
            return;
        }
        if (file.startsWith("http")) {
            if (file.endsWith("svga")) {
                playSvgaServer(file, repeat);
            } else if (file.endsWith("mp4")) {
                playVAP(file, repeat);
            }else if (file.endsWith("lottie")){
                fetchPlayLottie(file);
            }
        } else {
            if (checkIfSvgaExist(file)) {
                playSVGA(file, repeat);
            }
        }
    }

    /**
     * Image assets are read from pathAssets and the json from pathJson; the new view replaces any
     * earlier Lottie view.
     */
    public void playLottie(String pathAssets, String pathJson) {
        LottieAnimationView lottie = new LottieAnimationView(mContext);
        lottie.setImageAssetDelegate(new ImageAssetDelegate() {
            @Nullable
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {

                // Each image path is the asset's directory name followed by its file name, under
                // pathAssets. Example: dir images/ and file img_0.png resolve to
                // pathAssets/images/img_0.png. A failed decode hands null back to Lottie.
                String imagePath = new StringBuilder().append(
                        asset.getDirName()).append(
                                asset.getFileName()
                        ).toString();
                StringBuilder sb = new StringBuilder();
                sb.append( pathAssets);
                sb.append(File.separator);
                sb.append(imagePath);
                Bitmap imageBitMap = null;
                try {
                    imageBitMap = BitmapFactory.decodeFile(sb.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }

                return imageBitMap;
            }
        });
        lottie.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        try {
            // pathJson also serves as Lottie's cache key for this composition. A missing file
            // becomes an unchecked RuntimeException.
            lottie.setAnimation(new FileInputStream(new File(pathJson)), pathJson);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        // INFINITE loops forever, so the repeat argument of play does not apply to Lottie.
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();

        // The earlier Lottie view, which would loop on forever, gives way to the new one.
        if (mLottieView != null) {
            mLottieView.cancelAnimation();
            mContainer.removeView(mLottieView);
        }
        mContainer.addView(lottie);
        // FIT_XY stretches the animation to the container's bounds without keeping its aspect
        // ratio.
        lottie.setScaleType(ImageView.ScaleType.FIT_XY);

        mLottieView = lottie;
    }

    /**
     * Works like playSVGA, but parses from a URL. The view is added and tracked before the URL is
     * checked, so with a malformed URL finish fires while the empty view stays until stop. After a
     * parse error finish also fires, and here too the view stays in the container until stop
     * removes it.
     */
    public void playSvgaServer(String url, int repeat) {
        SVGAImageView imageView = new SVGAImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.addView(imageView);
        mSvgaView = imageView;

        SVGAParser parser = new SVGAParser(mContext);

        URL mURL = null;
        try {
            mURL = new URL(url);
        } catch (MalformedURLException e) {
            fireEvent(EVENT_FINISH);
            e.printStackTrace();
            return;
        }
        parser.decodeFromURL(mURL, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
                fireEvent(EVENT_FINISH);
            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                imageView.setImageDrawable(drawable);
                imageView.setLoops(repeat);
                imageView.setCallback(new SVGACallback() {
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        if (mContainer != null) {
                            mContainer.removeView(imageView);
                        }

                        fireEvent(EVENT_FINISH);
                    }
                });
                imageView.startAnimation();
            }
        });
    }

    /**
     * ResourceLoader supplies the local file and whether it should play muted. Playback is posted
     * to the UI thread, and failed does nothing, so a failed fetch plays nothing and sends no
     * event.
     */
    public void playVAP(String url, int repeat) {
        ResourceLoader.getInstance().load(url, new ResourceLoader.LoadListener() {
            @Override
            public void finish(File localPath, boolean silence) {
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        playVAPData(localPath, silence, repeat);
                    }
                });
            }

            @Override
            public void failed() {

            }
        });
    }

    /**
     * A new AnimView is added on top and tracked each time; an earlier VAP view stays in the
     * container but is no longer reachable from stop.
     */
    public void playVAPData(File data, boolean silence, int repeat) {
        AnimView view = new AnimView(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mContainer.addView(view);
        mVapView = view;

        if (silence) {
            view.setMute(true);
        }
        view.setScaleType(ScaleType.FIT_XY);
        view.player.g = true;
        view.player.h = true;
        view.startPlay(data);
        if (repeat <= 0) {
            repeat = Integer.MAX_VALUE;
        }
        // Zero or negative repeat counts become Integer.MAX_VALUE, so for example 0 and -1 both
        // loop effectively without end. The loop count and listener are set after startPlay has
        // been called.
        view.setLoop(repeat);

        view.setAnimListener(new IAnimListener() {
            // All callbacks are empty, so VAP playback never fires finish, and onVideoConfigReady
            // returning true accepts every config.
            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public boolean onVideoConfigReady(AnimConfig videoConfig) {
                return true;
            }

            @Override
            public void onVideoRender(int i, AnimConfig videoConfig) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoDestroy() {

            }
        });
    }

    /**
     * Only the three tracked views are stopped and removed; earlier views that were replaced in
     * the fields stay in the container. Each step is null-checked, so calling stop repeatedly or
     * with nothing playing is harmless.
     */
    @JSMethod
    public void stop() {
        if (mVapView != null) {
            // For a running player, isStopReq is set on the decoder and the audio player, each
            // checked for null, to ask them to stop.
            if (mVapView.player.isRunning()) {
                if (mVapView.player.decoder != null) {
                    mVapView.player.decoder.isStopReq = true;
                }
                if (mVapView.player.audioPlayer != null) {
                    mVapView.player.audioPlayer.isStopReq = true;
                }
            }

            // The VAP view is removed from the container and forgotten.
            mContainer.removeView(mVapView);
            mVapView = null;
        }

        if (mSvgaView != null) {
            if (mSvgaView.isAnimating) {
                // The view's own clearsAfterStop setting decides whether the last frame is
                // cleared.
                mSvgaView.stopAnimation(mSvgaView.clearsAfterStop);
            }
            mContainer.removeView(mSvgaView);
            mSvgaView = null;
        }

        if (mLottieView != null) {
            // 取消动画
            mLottieView.cancelAnimation();
            mContainer.removeView(mLottieView);
            mLottieView = null;
        }
    }


    @Override
    public ViewGroup initComponentHostView(@NonNull Context context) {
        // The same container holds every animation view; each play call adds a new child on top of
        // earlier ones (a new Lottie view takes the earlier Lottie view's place).
        FrameLayout view = new FrameLayout(context);
        mContext = context;
        mContainer = view;

        return view;
    }

    @Override
    public void onHostViewInitialized(ViewGroup host) {
        super.onHostViewInitialized(host);

        // viewInit tells the page that the container and context exist, so play can be called from
        // then on.
        fireEvent("viewInit", null);
    }
}
