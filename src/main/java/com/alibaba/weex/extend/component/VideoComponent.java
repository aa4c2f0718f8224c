package com.alibaba.weex.extend.component;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.weex.WXApplication;
import com.google.android.exoplayer2.ui.PlayerView;

import app.chat.VideoCache;
import app.resources2.d_2;
import h.j.a.i.a;
import h.k.a.c_2;
import h.k.a.f_2;
import h.k.a.q_2;
import h.k.a.r.e_2;
import h.p.a.a.g1;
import h.p.a.a.q2;
import h.p.a.a.s1;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.Component;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

import base.common.android.util.media.CommonUtils;

@Component(lazyload = false)
public class VideoComponent extends WXComponent<ViewGroup> {

    private q2 mPlayer;
    private ViewGroup mContainer;
    private String mUrl;
    private Context mContext;

    public VideoComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        if (mPlayer != null) {
            mPlayer.j0();
            mPlayer.k.d(mPlayer.l(), 1);
            mPlayer.e.m0(false, null);
            mPlayer.D = Collections.emptyList();
        }
    }

    @JSMethod
    public void playVideo(String url) {
        PlayerView playerView = new PlayerView(mContext);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(layoutParam);
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        playerView.setShowFastForwardButton(false);
        playerView.setShowRewindButton(false);
        playerView.setShowShuffleButton(false);


        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.w(false);
                    playerView.d();
                } else {
                    mPlayer.w(true);
                    playerView.i(playerView.h());
                }
            }
        });
        mContainer.addView(playerView);

        g1 builder = new g1(mContext);
        a.h0(!builder.r);
        builder.r = true;
        mPlayer = new q2(builder);
        playerView.setPlayer(mPlayer);

        if (VideoCache.instance == null) {
            VideoCache.instance = new VideoCache();
        }
        VideoCache videoCache = VideoCache.instance;
        f_2 localCacheServer = videoCache.proxyServer;
        if (localCacheServer == null) {
            Context appContext = WXApplication.appContext;
            h.k.a.t.a sourceInfoStorage = new h.k.a.t.a(appContext);
            String storageState = "";
            try {
                storageState = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
            }
            File defaultCacheDir;
            if ("mounted".equals(storageState)) {
                File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
                defaultCacheDir = new File(new File(dataDir, appContext.getPackageName()), "cache");
                if (!defaultCacheDir.exists() && !defaultCacheDir.mkdirs()) {
                    q_2.a.warn("Unable to create external cache directory");
                    defaultCacheDir = null;
                }
            } else {
                defaultCacheDir = null;
            }
            if (defaultCacheDir == null) {
                defaultCacheDir = appContext.getCacheDir();
            }
            if (defaultCacheDir == null) {
                String systemCachePath = "/data/data/" + appContext.getPackageName() + "/cache/";
                q_2.a.warn("Can't define system cache directory! '" + systemCachePath + "%s' will be used.");
                defaultCacheDir = new File(systemCachePath);
            }
            // default location and size, replaced by the values below
            new File(defaultCacheDir, "video-cache");
            new h.k.a.r.f_2(536870912L);
            h.k.a.s.a headerInjector = new h.k.a.s.a();
            File videoCacheDir = new File(WXApplication.appContext.getCacheDir(), "videoCache");
            h.k.a.r.f_2 diskUsage = new h.k.a.r.f_2(1073741824L);
            VideoCache.UrlNameGenerator nameGenerator = videoCache.new UrlNameGenerator(null);
            c_2 serverConfig = new c_2(videoCacheDir, nameGenerator, diskUsage, sourceInfoStorage, headerInjector);
            localCacheServer = new f_2(serverConfig, null);
            videoCache.proxyServer = localCacheServer;
        }
        mUrl = url;
        Objects.requireNonNull(url, "Url can't be null!");
        c_2 config = localCacheServer.h_4;
        File cacheRoot = config.a;
        String cacheName = config.b.a(url);
        String localUrl;
        if (new File(cacheRoot, cacheName).exists()) {
            c_2 cachedConfig = localCacheServer.h_4;
            File cachedRoot = cachedConfig.a;
            String cachedName = cachedConfig.b.a(url);
            File cachedFile = new File(cachedRoot, cachedName);
            try {
                if (false) {
                    throw (IOException) null;
                }
                e_2 diskUsage = (e_2) localCacheServer.h_4.c;
                diskUsage.b.submit(diskUsage.new a(cachedFile));
            } catch (IOException e) {
                f_2.a_4.error("Error touching file " + cachedFile, e);
            }
            localUrl = Uri.fromFile(cachedFile).toString();
        } else if (localCacheServer.c()) {
            String encodedUrl;
            try {
                encodedUrl = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Error encoding url", e);
            }
            localUrl = String.format(Locale.US, "http://%s:%d/%s", "127.0.0.1", localCacheServer.f, encodedUrl);
        } else {
            localUrl = url;
        }
        s1 mediaItem = s1.b(url.startsWith("file") ? url : localUrl);

        mPlayer.f0(Collections.singletonList(mediaItem), true);
        mPlayer.F(1);
        mPlayer.f();
        mPlayer.w(true);
        playerView.d();
    }

    @JSMethod
    public void saveVideo() {
        String fileName = CommonUtils.fileNameFromUrl(mUrl) + ".mp4";
        File cacheFile = null;
        if (mUrl.startsWith("file")) {
            URI fileUri = URI.create(mUrl);
            cacheFile = new File(fileUri);
        } else {
            if (VideoCache.instance == null) {
                VideoCache.instance = new VideoCache();
            }
            File cacheDir = new File(WXApplication.appContext.getCacheDir(), "videoCache");
            cacheFile = new File(cacheDir, fileName);
        }
        if (cacheFile.exists()) {
            String thumbPath = cacheFile.getAbsolutePath();
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                trySaveVideo(cacheFile, fileName);
            } else {

                if (Build.VERSION.SDK_INT < 29) {
                    File privateSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    FileInputStream fileInputStream = null;
                    BufferedOutputStream outputStream = null;
                    // 获取缓存文件
                    File originalFile = new File(thumbPath);
                    File scrFile = new File(privateSavePath, mContext.getPackageName() + File.separator + originalFile.getName());
                    try {
                        // 构建流
                        fileInputStream = new FileInputStream(originalFile);
                        outputStream = new BufferedOutputStream(new FileOutputStream(scrFile));

                        int len = 0;
                        byte[] bytes = new byte[1024];
                        // 通过FileInputStream读取数据 然后通过FileOutputStream将读取到的数据写入到目标地址
                        while ((len = fileInputStream.read(bytes)) > 0) {
                            outputStream.write(bytes, 0, len);
                        }
                        // 通知系统相册更新
                        MediaScannerConnection.scanFile(mContext,
                                new String[]{scrFile.getAbsolutePath()},
                                new String[]{"video/*"},
                                (path, uri) -> {
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        ContentResolver resolver = mContext.getContentResolver();
                        File file = new File(thumbPath);
                        long timeStamp = System.currentTimeMillis();
                        ContentValues contentValues = CommonUtils.buildVideoValues(mContext, file, timeStamp);
                        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                                OutputStream outputStream = resolver.openOutputStream(uri);
                                Files.copy(file.toPath(),
                                        outputStream);
                                outputStream.close();
                            }
                        }
                        contentValues.clear();
                        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                        mContext.getContentResolver().update(uri, contentValues, null, null);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(mContext, "已保存到手机相册", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "视频加载中，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    public void saveVideoReal(File cacheFile, String fileName) {
        String src = cacheFile.getAbsolutePath();
        StorageManager storageManager = (StorageManager) WXApplication.appContext.getSystemService(Context.STORAGE_SERVICE);
        String storagePath = null;
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (!removable) {
                    storagePath = path;
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        File targetFile = new File(storagePath, "Pictures/Download");
        CommonUtils.ensureDirectory(targetFile);

        String dst = new File(targetFile, fileName).getAbsolutePath();

        Toast.makeText(mContext, "开始保存", Toast.LENGTH_SHORT).show();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean ret = false;
                try {

                    if (new File(src).exists()) {
                        InputStream input = new FileInputStream(src);
                        FileOutputStream output = new FileOutputStream(dst);

                        byte[] buff = new byte[1024 * 5];
                        int len = 0;
                        while ((len = input.read(buff)) != -1) {
                            output.write(buff, 0, len);
                        }

                        input.close();
                        output.close();
                        ret = true;
                    }
                } catch (Exception ex) {
                }
                final boolean result = ret;
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, result ? "成功保存到: Pictures/Download" : "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        Thread saveVideoThread = new Thread(runnable);
        saveVideoThread.start();
    }

    public void trySaveVideo(final File cacheFile, final String fileName) {
        final String[] media = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (h.h0.a.c_2.a().d(media)) {
            saveVideoReal(cacheFile, fileName);
            return;
        }

        d_2 callback = new d_2() {
            @Override
            public boolean onDismissAsk(int requestCode, @NonNull List<String> perms) {
                return super.onDismissAsk(requestCode, perms);
            }

            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                saveVideoReal(cacheFile, fileName);
            }

            @Override
            public void onPermissionsDismiss(int requestCode, @NonNull List<String> perms) {
                super.onPermissionsDismiss(requestCode, perms);
            }

            @Override
            public void openAppDetails() {
                super.openAppDetails();
            }
        };

        h.h0.a.a easyPermission = new h.h0.a.a();
        easyPermission.a = 3;
        easyPermission.e = media;
        easyPermission.d = true;
        easyPermission.c = new h.h0.a.h.a(
                "授权提示",
                "希望获取您设备的存储写权限，用于保存视频文件。"
                        + "拒绝或取消授权将影响以上功能，不影响使用其他服务。"
        );

        easyPermission.b = callback;
        callback.setEasyPermission(easyPermission);
        easyPermission.c();
    }

    @Override
    public ViewGroup initComponentHostView(@NonNull Context context) {
        ViewGroup host = new FrameLayout(context);
        this.mContext = context;
        mContainer = host;
        return host;
    }
}
