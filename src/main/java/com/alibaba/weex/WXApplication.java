/*
 * Sets up the process. onCreate publishes the application in static fields and turns a stored
 * "accept" into protocolState 1. It then configures Fresco, the recorder and two activity
 * lifecycle callbacks, and starts the consent-gated SDKs at once when consent was stored in an
 * earlier run. The Weex engine is a separate step, initWeexEngine, reached directly or through
 * initSdks once consent is given in this run; it registers the app's components and modules and
 * renders APP_BUNDLE into one app-wide WXSDKInstance, whose successful render sets weexReady and
 * fires splashApp. Uploads share one lazily built UploadManager whose host comes from
 * uploadConfig.
 */
package com.alibaba.weex;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.InitConfig;
import org.apache.weex.WXSDKEngine;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXRenderStrategy;

import com.alibaba.weex.extend.adapter.DefaultWebSocketAdapterFactory;
import com.alibaba.weex.extend.adapter.FrescoImageAdapter;
import com.alibaba.weex.extend.adapter.FrescoImageComponent;
import com.alibaba.weex.extend.adapter.JSExceptionAdapter;
import com.alibaba.weex.extend.component.GameComponent;
import com.alibaba.weex.extend.component.SvgaWindow;
import com.alibaba.weex.extend.component.VideoComponent;
import com.alibaba.weex.extend.component.WXTurnTableComponent;
import com.alibaba.weex.extend.component.WXTurnTableStyleOneComponent;
import com.alibaba.weex.extend.module.WXAudioModule;
import com.alibaba.weex.extend.module.WXEventModule;
import com.alibaba.weex.extend.module.WXHttpModule;
import com.alibaba.weex.extend.module.WXMessageModule;
import com.alibaba.weex.extend.module.WXNavigationModule;
import com.alibaba.weex.extend.module.WaterModule;
import org.apache.weex.utils.WXFileUtils;

import h.b.a.device.OaidInitializer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.bugly.crashreport.CrashReport;

import app.listeners.AppActivityLifecycleCallbacks;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import app.permission.core.ActivityLifecycleObserver;
import app.permission.core.PermissionManager;
import sdk.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: holds the app-wide Weex instance that receives the global events, the consent
 * state and the one-shot start tab.
 */
public class WXApplication extends Application implements OaidInitializer.OaidCallback {
    /** The app-wide bundle; the JS side answers splashApp by opening the main or login page. */
    public static final String APP_BUNDLE = "resources/js/index.js";
    /**
     * Set in onCreate; static so code without a Context can reach the application and its state.
     */
    public static WXApplication instance;
    /**
     * Read by the install query: EventModuleTest sets it and expects the value among the events JS
     * receives.
     */
    public static String lastPageUrl;
    /** The open chatBar.js page. */
    public static WXPageActivity currentPageActivity;
    /** 0 no consent, 1 consent from an earlier run, 2 consent given in this run. */
    public int protocolState = 0;
    public int launchMode = -1;
    /**
     * Null until initWeexEngine runs; after that, the instance that renders APP_BUNDLE and
     * receives splashApp.
     */
    public WXSDKInstance weexInstance;
    /**
     * Set only in onRenderSuccess, so it stays false while the bundle renders and after a failed
     * render.
     */
    public boolean weexReady = false;
    /**
     * Guards initWeexEngine against a second engine setup and render.
     */
    public boolean engineInitialized = false;
    public int deviceHeight = 0;
    public int pageCount = 0;
    public boolean firstLaunch = true;
    public WeakReference<Activity> currentActivity;
    /** The OAID, once the identifier SDK gave one. */
    public String oaid;
    public boolean openInstallInitialized = false;
    /** The analytics distinct id and the install channel, sent to JS by getEnvInfo. */
    public String distinctId;
    public String channel;
    /** True while the install-param query is in flight. */
    public boolean installQueryRunning = false;
    /**
     * Built on the first getUploadManager call and reused afterwards.
     */
    private UploadManager uploadManager;
    /** The last one-key-login error text. */
    public String lastMessage = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // The static handles are set before the rest of startup runs, so code triggered from here
        // already finds this application.
        instance = this;
        CommonUtils.context = this;
        // Only the exact stored text "accept" counts; a missing key gives the "" default and
        // protocolState stays 0.
        if ("accept".equals(CommonUtils.getString("agreeProtocol", ""))) {
            protocolState = 1;
        }
        // Fresco's settings for running without its native code (Java memory, transcoder and decoding).
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
        com.zlw.main.recorderlib.RecordManager.getInstance().init(this);
        // Both lifecycle callbacks are registered during startup, so they see every activity
        // created afterwards.
        registerActivityLifecycleCallbacks(new ActivityLifecycleObserver(PermissionManager.getInstance()));
        registerActivityLifecycleCallbacks(new AppActivityLifecycleCallbacks(this));
        // Consent from an earlier run starts the gated SDKs at once but not the Weex engine, which
        // still needs initWeexEngine or initSdks; without stored consent nothing more starts until
        // initSdks.
        if (protocolState == 1) {
            initConsentSdks();
        }
    }

    /** Starts the Weex engine, registers the modules and components and renders the app bundle. */
    public void initWeexEngine() {
        // The flag is set before any engine work, so every later call returns here without
        // registering or rendering again, even if the first call stopped part way.
        if (engineInitialized) {
            return;
        }
        engineInitialized = true;
        WXSDKEngine.initialize(this, new InitConfig.Builder()
                .setImgAdapter(new FrescoImageAdapter())
                .setJSExceptionAdapter(new JSExceptionAdapter())
                .setWebSocketAdapterFactory(new DefaultWebSocketAdapterFactory())
                .build());
        // Components and modules are bound to the tag and module names the JS side uses; "image"
        // is bound to the Fresco-backed class.
        WXSDKEngine.registerComponent("game", GameComponent.class);
        WXSDKEngine.registerComponent("image", FrescoImageComponent.class);
        WXSDKEngine.registerComponent("svgaWindow", SvgaWindow.class);
        WXSDKEngine.registerComponent("video", VideoComponent.class);
        WXSDKEngine.registerComponent("turnTable", WXTurnTableComponent.class);
        WXSDKEngine.registerComponent("turnTableStyleOne", WXTurnTableStyleOneComponent.class);
        WXSDKEngine.registerModule("audio", WXAudioModule.class);
        WXSDKEngine.registerModule("event", WXEventModule.class);
        WXSDKEngine.registerModule("http", WXHttpModule.class);
        WXSDKEngine.registerModule("message", WXMessageModule.class);
        WXSDKEngine.registerModule("navigation", WXNavigationModule.class);
        WXSDKEngine.registerModule("water", WaterModule.class);
        // Created after all registration so the bundle it renders can use the custom components
        // and modules.
        weexInstance = new WXSDKInstance(this);
        weexInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                // A render success marks the engine ready and then fires splashApp to this
                // instance; the refresh and exception callbacks do nothing, so a failed render
                // leaves weexReady false and sends no splashApp.
                weexReady = true;
                instance.fireGlobalEventCallback("splashApp", null);
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
            }
        });
        HashMap<String, Object> options = new HashMap<>();
        // The bundle's text is read from assets and passed with a file-based bundleUrl;
        // onRenderSuccess arrives later, which is why the tests drain the main looper after
        // starting the engine.
        options.put("bundleUrl", "file://assets/" + APP_BUNDLE);
        weexInstance.render(APP_BUNDLE, WXFileUtils.loadAsset(APP_BUNDLE, this), options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    private Map<String, Integer> expressionMap;

    /** The chat emoji: "[e001]" to "[e100]" with their drawables, in that order. */
    public Map<String, Integer> getExpressionMap() {
        // Built on the first call and then reused. For i = 7 the format gives "e007", so the key
        // "[e007]" maps to drawable emoji_e007; getIdentifier returns 0 for a name with no
        // drawable, and that 0 is stored as the value.
        if (expressionMap == null) {
            expressionMap = new LinkedHashMap<>();
            for (int i = 1; i <= 100; i++) {
                String name = String.format("e%03d", i);
                expressionMap.put("[" + name + "]", getResources().getIdentifier("emoji_" + name, "drawable", getPackageName()));
            }
        }
        return expressionMap;
    }

    /** The uploader of images, voices and files. */
    public UploadManager getUploadManager() {
        // Made once from uploadConfig, so a later change to upload.host does not reach this
        // manager.
        if (uploadManager == null) {
            uploadManager = new UploadManager(uploadConfig().build());
        }
        return uploadManager;
    }

    /**
     * Upload settings naming the storage host from the setting {@code upload.host} (default: a
     * storage server on this machine); the SDK's zone queries go there too, and its usage log is not sent.
     */
    public static Configuration.Builder uploadConfig() {
        // upload.host is read on every call, and a malformed value makes URI.create throw
        // IllegalArgumentException. A value with scheme https and authority host:8443 sends both
        // zone queries and uploads to host:8443 with HTTPS on.
        java.net.URI host = java.net.URI.create(System.getProperty("upload.host", "http://127.0.0.1:18480"));
        // These are static SDK settings, so each call changes them for every upload in the
        // process.
        com.qiniu.android.collect.Config.preQueryHost = host.getAuthority();
        com.qiniu.android.collect.Config.isUpload = false;
        return new Configuration.Builder().zone(new FixedZone(new String[]{host.getAuthority()}))
                .useHttps("https".equals(host.getScheme()));
    }

    /** The start after consent given in this run: the Weex engine, then the SDKs that wait for consent. */
    public void initSdks() {
        // Engine first, then the gated SDKs. The engine guard makes repeated calls do nothing for
        // the engine part, while initConsentSdks runs again on each call.
        initWeexEngine();
        initConsentSdks();
    }

    /**
     * OAID, then OpenInstall; then crash reports to the Bugly server named by the setting bugly.server
     * (default: this machine) for the app id in bugly.appid.
     */
    private void initConsentSdks() {
        new OaidInitializer(this).init(this);
        // The server URL is set before initCrashReport, so reports from the start go to the
        // configured server.
        CrashReport.setServerUrl(System.getProperty("bugly.server", "http://127.0.0.1:18481/rqd/async"));
        // The final false turns off Bugly's debug mode.
        CrashReport.initCrashReport(this, System.getProperty("bugly.appid", "YOUR_BUGLY_APP_ID"), false);
    }
}
