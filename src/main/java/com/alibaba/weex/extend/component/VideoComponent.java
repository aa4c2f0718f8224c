/*
 * Plays a video inside a Weex component using an ExoPlayer view that fills the component, and
 * saves the played video to the device's gallery. initComponentHostView must run first, because it
 * stores the context and the FrameLayout container that playVideo and the save paths rely on.
 * playVideo records the URL in mUrl and sends remote URLs through one HttpProxyCacheServer held on
 * the shared VideoCache. saveVideo later uses that same URL to find the local or cached file.
 * Below Android Q, saving asks for write-storage permission and then copies the file on a
 * background thread. From Q on, it writes into MediaStore's video collection instead.
 */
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
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import app.chat.VideoCache;
import app.model.PermissionTips;
import app.permission.core.PermissionManager;
import app.permission.core.PermissionCallback;
import app.permission.core.PermissionRequest;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.Component;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

import sdk.utils.CommonUtils;

@Component(lazyload = false)
public class VideoComponent extends WXComponent<ViewGroup> {

    /**
     * The current player, or null until the first playVideo call. Each later call releases it and
     * replaces it.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * The host container set in initComponentHostView. playVideo empties and refills it, and
     * saveVideoReal posts its result toast through it.
     */
    private ViewGroup mContainer;
    /**
     * The last URL given to playVideo. saveVideo reads it, so saveVideo only works after playVideo
     * has been called.
     */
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

        // The null check covers a component whose playVideo was never called.
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @JSMethod
    public void playVideo(String url) {
        // A new video replaces the one playing: its player is released and its view removed.
        if (mPlayer != null) {
            mPlayer.release();
            mContainer.removeAllViews();
        }
        // The view fills its container. With next, previous, fast-forward, rewind and shuffle
        // hidden, the controller keeps play/pause and the seek bar.
        PlayerView playerView = new PlayerView(mContext);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(layoutParam);
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        playerView.setShowFastForwardButton(false);
        playerView.setShowRewindButton(false);
        playerView.setShowShuffleButton(false);


        // A tap pauses and hides the controls while playing, and otherwise resumes and shows them.
        // mPlayer is read at click time, so after a later playVideo the tap acts on the new
        // player.
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.setPlayWhenReady(false);
                    playerView.hideController();
                } else {
                    mPlayer.setPlayWhenReady(true);
                    playerView.showController();
                }
            }
        });
        mContainer.addView(playerView);

        mPlayer = new SimpleExoPlayer.Builder(mContext).build();
        playerView.setPlayer(mPlayer);

        // The VideoCache singleton and its cache server are created on first need and then reused.
        // Every component therefore shares one proxy and one cache directory.
        if (VideoCache.instance == null) {
            VideoCache.instance = new VideoCache();
        }
        VideoCache videoCache = VideoCache.instance;
        HttpProxyCacheServer localCacheServer = videoCache.cacheStore;
        if (localCacheServer == null) {
            // Cached videos live in cache/videoCache under VideoCache's names (hashed URL + ".mp4").
            File videoCacheDir = new File(WXApplication.instance.getCacheDir(), "videoCache");
            VideoCache.Mp4NameGenerator nameGenerator = videoCache.new Mp4NameGenerator();
            localCacheServer = new HttpProxyCacheServer(videoCacheDir, nameGenerator);
            videoCache.cacheStore = localCacheServer;
        }
        mUrl = url;
        Objects.requireNonNull(url, "Url can't be null!");
        // The cached file when there is one, else the URL itself.
        String localUrl = localCacheServer.getProxyUrl(url);
        MediaItem mediaItem = MediaItem.fromUri(url.startsWith("file") ? url : localUrl);

        // Passing true resets playback to the start. REPEAT_MODE_ONE loops the single item, and
        // setPlayWhenReady(true) after prepare starts playback once enough is buffered.
        mPlayer.setMediaItems(Collections.singletonList(mediaItem), true);
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
        playerView.hideController();
    }

    @JSMethod
    public void saveVideo() {
        // This name has to match the one the cache gave this URL, or the cached file will not be
        // found. It is also the name the copy is saved under below Q.
        String fileName = CommonUtils.hashUrl(mUrl) + ".mp4";
        File cacheFile = null;
        // URI.create and new File(URI) throw IllegalArgumentException unless mUrl is a valid
        // absolute file URI.
        if (mUrl.startsWith("file")) {
            URI fileUri = URI.create(mUrl);
            cacheFile = new File(fileUri);
        } else {
            if (VideoCache.instance == null) {
                VideoCache.instance = new VideoCache();
            }
            File cacheDir = new File(WXApplication.instance.getCacheDir(), "videoCache");
            cacheFile = new File(cacheDir, fileName);
        }
        // For a remote URL, the cached file under this name may not exist until the proxy has
        // stored the whole video. In that case the else branch tells the user to retry later.
        if (cacheFile.exists()) {
            String videoPath = cacheFile.getAbsolutePath();
            // Below Q, saving goes through the storage-permission request and then a plain file
            // copy.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                trySaveVideo(cacheFile, fileName);
            } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File privateSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    FileInputStream fileInputStream = null;
                    BufferedOutputStream outputStream = null;
                    // 获取缓存文件
                    File originalFile = new File(videoPath);
                    File destFile = new File(privateSavePath, mContext.getPackageName() + File.separator + originalFile.getName());
                    try {
                        // 构建流
                        fileInputStream = new FileInputStream(originalFile);
                        outputStream = new BufferedOutputStream(new FileOutputStream(destFile));

                        int len = 0;
                        byte[] bytes = new byte[1024];
                        // 通过FileInputStream读取数据 然后通过FileOutputStream将读取到的数据写入到目标地址
                        while ((len = fileInputStream.read(bytes)) > 0) {
                            outputStream.write(bytes, 0, len);
                        }
                        // 通知系统相册更新
                        MediaScannerConnection.scanFile(mContext,
                                new String[]{destFile.getAbsolutePath()},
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
                    // The video row is inserted with the values built by CommonUtils, the bytes
                    // are copied into the returned URI, and then IS_PENDING is set to 0 and a scan
                    // is broadcast. Any exception along the way, including a null URI, shows the
                    // failure toast and returns before the success toast.
                    try {
                        ContentResolver resolver = mContext.getContentResolver();
                        File file = new File(videoPath);
                        long timeStamp = System.currentTimeMillis();
                        ContentValues contentValues = CommonUtils.buildVideoValues(mContext, file, timeStamp);
                        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                                // Try-with-resources closes the stream before the pending flag is
                                // cleared, so the entry only becomes visible after the copy is
                                // complete.
                                try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                                    Files.copy(file.toPath(),
                                            outputStream);
                                }
                            }
                        }
                        contentValues.clear();
                        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                        mContext.getContentResolver().update(uri, contentValues, null, null);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(mContext, "已保存到手机相册", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "视频加载中，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the first non-removable storage volume and creates Pictures/Download on it. It then
     * copies the file there on a new thread and reports the outcome in a toast on the main thread.
     */
    public void saveVideoReal(File cacheFile, String fileName) {
        String src = cacheFile.getAbsolutePath();
        StorageManager storageManager = (StorageManager) WXApplication.instance.getSystemService(Context.STORAGE_SERVICE);
        String storagePath = null;
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            // The volume list is an array of StorageVolume, so it is walked with
            // java.lang.reflect.Array. If every volume is removable or any reflective step fails,
            // storagePath stays null, and new File(null, "Pictures/Download") treats that path as
            // relative.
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
        CommonUtils.ensureDir(targetFile);

        // The name comes from the URL hash, so saving the same URL again overwrites the earlier
        // copy.
        String dst = new File(targetFile, fileName).getAbsolutePath();

        Toast.makeText(mContext, "开始保存", Toast.LENGTH_SHORT).show();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // ret becomes true only when the source exists and the whole copy finishes. An
                // exception leaves it false with nothing logged.
                boolean ret = false;
                try {

                    if (new File(src).exists()) {
                        try (InputStream input = new FileInputStream(src);
                             FileOutputStream output = new FileOutputStream(dst)) {

                            // A 5 KB buffer is used, and the loop ends when read returns -1 at end
                            // of file.
                            byte[] buff = new byte[1024 * 5];
                            int len = 0;
                            while ((len = input.read(buff)) != -1) {
                                output.write(buff, 0, len);
                            }
                        }
                        ret = true;
                    }
                } catch (Exception ex) {
                }
                final boolean result = ret;
                // The copy runs off the main thread, so the toast is posted to the container to be
                // shown on the UI thread.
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

    /**
     * If write-storage permission is already held, the save runs at once. Otherwise a request with
     * code 3 and a rationale is executed, and the callback saves only when access is granted. When
     * the request is dismissed, the overrides only call their super methods, so nothing is saved.
     */
    public void trySaveVideo(final File cacheFile, final String fileName) {
        final String[] media = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (PermissionManager.getInstance().hasPermissions(media)) {
            saveVideoReal(cacheFile, fileName);
            return;
        }

        PermissionCallback callback = new PermissionCallback() {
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

        PermissionRequest easyPermission = new PermissionRequest();
        easyPermission.requestCode = 3;
        easyPermission.permissions = media;
        easyPermission.canAsk = true;
        easyPermission.rationale = new PermissionTips(
                "授权提示",
                "希望获取您设备的存储写权限，用于保存视频文件。"
                        + "拒绝或取消授权将影响以上功能，不影响使用其他服务。"
        );

        easyPermission.listener = callback;
        // The request and the callback each hold a reference to the other, and both links are set
        // before execute runs.
        callback.setEasyPermission(easyPermission);
        easyPermission.execute();
    }

    @Override
    public ViewGroup initComponentHostView(@NonNull Context context) {
        ViewGroup host = new FrameLayout(context);
        this.mContext = context;
        mContainer = host;
        return host;
    }
}
