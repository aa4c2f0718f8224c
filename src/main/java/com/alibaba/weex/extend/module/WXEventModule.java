/*
 * Exposes native features to Weex script pages as one module: each @JSMethod takes plain arguments
 * from JS and answers through a JSCallback, either once (invoke) or repeatedly
 * (invokeAndKeepAlive). Most voice-room calls read and change the shared RtcManager singleton
 * (engine, RTM channel, stored JS callbacks, role, channel id), so call order matters. The join
 * methods install callbacks before they create or reuse the engine. The mic, sound and music
 * methods do nothing until an engine exists. Media picking stores the caller's callback and a
 * fresh random token in the fields below, compresses results asynchronously, and
 * LubanCompressListener gathers paths until the expected count arrives.
 */
package com.alibaba.weex.extend.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputType;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import cn.thinkingdata.analytics.TDAnalytics;

import com.alibaba.weex.MainActivity;
import com.alibaba.weex.TabFragment;
import com.alibaba.weex.WXApplication;
import com.alibaba.weex.WXPageActivity;
import com.alibaba.weex.extend.adapter.GlideEngine;
import com.chat.ChatActivity;
import com.fm.openinstall.OpenInstall;
import com.dalrilin.meetinstarry.wxapi.WeiXinManager;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.result.AntiCheatResult;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.listeners.OpenInstallAdapter;
import app.listeners.AnimOverlayCallback;
import app.listeners.PageSvgaAnimListener;
import app.listeners.PageSvgaAnimRetryListener;
import app.listeners.TabAnimFileCallback;
import app.listeners.TabSvgaAnimListener;
import app.listeners.TabSvgaAnimRetryListener;
import h.b.a.device.DeviceInfo;
import h.b.a.device.ProgressDownloader;
import h.b.a.device.ProgressReporter;
import app.chat.RoomSoundState;
import app.chat.ChannelJoinCallback;
import app.chat.PendingJoinTask;
import app.chat.ResourceLoader;
import app.chat.RtcManager;
import app.chat.SilentCallback;
import app.chat.ui.FileDownloadCallback;
import app.chat.ui.SvgaPlayCallback;
import app.auth.OperatorAuthManager;
import app.permission.core.PermissionCallback;
import app.permission.core.PermissionRequest;
import app.model.PermissionTips;
import sdk.utils.CommonUtils;
import app.media.transcode.UploadManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import app.video.MediaFile;
import app.video.TranscodeListener;
import app.video.UploadSetting;
import app.video.Transcoder;
import app.video.UploadListener;
import app.video.Uploader;
import sdk.media.audio.base.log.MediaLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmMessage;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.apache.weex.WXEnvironment;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.apache.weex.utils.WXUtils;
import org.apache.weex.utils.WXViewUtils;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The pick fields below belong to this module instance, so a compression listener created here
 * only sees callbacks and tokens stored by the same instance.
 */
public class WXEventModule extends WXModule {


    private static final String WEEX_CATEGORY = "com.starry.android.intent.category.WEEX";
    private static final String WEEX_ACTION = "com.taobao.android.intent.action.WEEX";


    //选择图片后的回调（appjs定义）
    private JSCallback pickImageCB = null;
    /**
     * Callback of the latest pickVideoImage call. pickVideoImageResult copies it into pickImageCB
     * when the selection is not a single video, so image results reach the caller that started the
     * mixed pick.
     */
    private JSCallback pickVideoImageCB = null;
    /**
     * Token that identifies the current pick. Each new pick draws a fresh Math.random() value, and
     * LubanCompressListener drops results whose stored copy no longer matches, so late
     * compressions from an earlier pick never count toward a newer one.
     */
    private double randomValue = 0;
    /**
     * Number of compressed paths dealImage waits for before it answers; it is set to the selection
     * size when results arrive.
     */
    private int pickImageCount = 0;
    private ArrayList<String> imagePathList = null;



    /**
     * Opens the gallery for a mixed pick and sends the selection to pickVideoImageResult. The
     * caller must already hold read-media permission; the intercept listener below only handles
     * permissions that the picker itself asks for, such as the camera.
     */
    private void pickVideoImageReal(final JSCallback cb, final int imageCount, final int videoCount) {
        pickVideoImageCB = cb;
        randomValue = Math.random();

        //选择所有类型资源
        int pickType = SelectMimeType.ofAll();
        // The type checks run in order, so imageCount 2 with videoCount 0 gives images only,
        // imageCount 0 with videoCount 1 gives videos only, and both zero ends as video because
        // the second check wins.
        if (videoCount == 0) {//选择图片类型资源
            pickType = SelectMimeType.ofImage();
        }
        if (imageCount == 0) {//选择视频类型资源
            pickType = SelectMimeType.ofVideo();
        }
        // The picker attaches to whatever activity WXApplication currently tracks, not to the Weex
        // instance context.
        PictureSelector.create(WXApplication.instance.currentActivity.get())
                .openGallery(pickType)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setPermissionsInterceptListener(new OnPermissionsInterceptListener() {
                    // Lets the picker reuse the app's own permission manager instead of its
                    // built-in checks.
                    @Override
                    public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
                        return app.permission.core.PermissionManager.getInstance().hasPermissions(permissionArray);
                    }

                    // Runs a request through the app's permission flow with request code 11 and a
                    // camera rationale, and reports to the picker only on success; denial never
                    // calls back, so the picker gets no answer.
                    @Override
                    public void requestPermission(Fragment fragment, final String[] permissionArray, final OnRequestPermissionListener call) {
                        //请求权限
                        PermissionRequest permissionRequest = new PermissionRequest();
                        permissionRequest.requestCode = 11;
                        permissionRequest.permissions = permissionArray;
                        permissionRequest.canAsk = true;
                        permissionRequest.rationale = new PermissionTips(
                                "授权提示", "希望获取您设备的相机访问权限，用于拍照或录制视频。"
                                + "拒绝或取消授权将影响以上功能，不影响使用其他服务。");
                        // Only onPermissionsAccess adds behaviour; the other overrides keep the
                        // base class defaults.
                        PermissionCallback permissionCallback = new PermissionCallback() {
                            @Override
                            public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
                                return super.onDismissAsk(requestCode, permissions);
                            }

                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                call.onCall(permissionArray, true);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                                super.onPermissionsDismiss(requestCode, permissions);
                            }

                            @Override
                            public void openAppDetails() {
                                super.openAppDetails();
                            }
                        };
                        permissionRequest.listener = permissionCallback;
                        permissionCallback.setEasyPermission(permissionRequest);
                        permissionRequest.execute();
                    }
                })
                .setMaxSelectNum(imageCount > videoCount ? imageCount : videoCount)
                .setMaxVideoSelectNum(videoCount)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // The picker result is passed to pickVideoImageResult as is; cancelling does
                    // nothing, so the JS callback is not invoked at all.
                    @Override
                    public void onResult(ArrayList<LocalMedia> imgList) {
                        pickVideoImageResult(imgList);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    //退出
    @JSMethod
    public void RClogout(JSCallback callback) {
        // Each logout sits in its own try so a failure in the IM client does not stop the RTM
        // logout, and the JS callback is always invoked with null.
        try {
            RongIMClient.getInstance().logout();
        } catch (Exception e) {

        }

        try {
            RtcManager.getInstance().rtmClient.logout(null);
        } catch (Exception e) {

        }

        if (callback != null) callback.invoke(null);
    }

    //微信支付
    @JSMethod()
    public void WXPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, JSCallback payCallBack) {
        // The fixed "Sign=WXPay" string fills the package field of the pay request; appId is not
        // forwarded because WeiXinManager supplies its own.
        WeiXinManager.getInstance().wxPay(partnerId, prepayId, "Sign=WXPay", nonceStr, timeStamp, sign);
        // The pay callback is held on the shared manager, so a second WXPay call replaces the
        // callback of a payment still in progress.
        WeiXinManager.getInstance().payCallBack = payCallBack;
    }

    /**
     * volume must be a decimal integer string; Integer.parseInt throws on anything else, such as
     * "50.5".
     */
    @JSMethod(uiThread = true)
    public void adjustAudioMixingVolume(String volume) {
        RtcEngine rtcEngine = RtcManager.getInstance().rtcEngine;
        if (rtcEngine != null) {
            rtcEngine.adjustAudioMixingVolume(Integer.parseInt(volume));
        }
    }

    //禁止selectbar 控件选择
    @JSMethod()
    public void banTabSelect(boolean tabSelectBanned) {
        // The ban flag lives on the MainActivity singleton and is silently dropped when no
        // MainActivity instance exists.
        MainActivity mainActivity = MainActivity.instance;
        if (mainActivity != null) mainActivity.tabSelectBanned = tabSelectBanned;

    }

    //计算标签的宽度
    @JSMethod()
    public void calLabelWidth(String content, int fontSize, int width, JSCallback cb) {
        // Works in 750-unit design widths. The font size is parsed with a "wx" suffix and replaced
        // by 32 when the result is not positive, then scaled to real pixels for the instance
        // viewport.
        String wxsize = fontSize + "wx";
        int wx = WXUtils.getInt(wxsize);
        if (wx <= 0) {
            wx = 32;
        }
        int textSize = (int) WXViewUtils.getRealPxByWidth(wx, mWXSDKInstance.getInstanceViewPortWidth());
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        float screenWidth = mWXSDKInstance.getContext().getResources().getDisplayMetrics().widthPixels;
        // Converts the allowed width from design units to pixels, e.g. width 300 on a 1080 px
        // screen gives 300 * 1080 / 750 = 432 px.
        float maxWidth = width * screenWidth / 750.0f;
        float nw = Layout.getDesiredWidth(content, textPaint);
        // The measured text width is clamped to the allowed width, so the result never exceeds the
        // caller's width argument.
        float ww = nw > maxWidth ? maxWidth : nw;

        // Converts back to design units, e.g. a text measured at 500 px is clamped to 432 px and
        // returned as 432 * 750 / 1080 = 300.
        ww = ww * 750.0f / screenWidth;

        if (cb != null) cb.invoke(ww);

    }

    //校准TD分析用时间
    @JSMethod()
    public void calibrateTime(long ts) {
        // Passes the server timestamp to the analytics SDK so its event times line up with server
        // time.
        TDAnalytics.calibrateTime(ts);
    }


    //判断通知权限是否打开
    @JSMethod()
    public void checkNotificationOpen(JSCallback cb) {
        // Any exception while asking the system is reported as notifications being off, so the
        // callback always gets {isOpen: boolean}.
        boolean isNotificationEnabled;
        try {
            Context context = mWXSDKInstance.getContext();
            isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            isNotificationEnabled = false;
        }

        Map<String, Boolean> message = new HashMap<>();
        message.put("isOpen", isNotificationEnabled);

        if (cb != null) cb.invoke(message);
    }

    /**
     * Deletes the internal cache dir on the calling thread; large caches make this call slow.
     */
    @JSMethod()
    public void clearCaches(JSCallback cb) {
        Context context = mWXSDKInstance.getContext();
        CommonUtils.deleteDir(context.getCacheDir());

        String storageState = Environment.getExternalStorageState();
        // The external cache is only touched when shared storage is mounted; otherwise
        // getExternalCacheDir may not be usable.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            CommonUtils.deleteDir(context.getExternalCacheDir());
        }

        if (cb != null) cb.invoke(null);
    }

    //删除过期的日志文件
    @JSMethod
    public void clearCrashLogs(int days) {
        // days == 0 turns the cleanup off entirely.
        if (days == 0) return;
        // The long literal keeps the product in 64 bits, e.g. 7 days gives 7 * 86,400,000 =
        // 604,800,000 ms. A negative days value makes maxLife negative, so every non-empty file
        // with a past timestamp is deleted.
        long maxLife = days * 24L * 60 * 60 * 1000;

        long timestamp = System.currentTimeMillis();
        String crashPath = WXEnvironment.getCrashFilePath(WXApplication.instance);
        File crashFolder = new File(crashPath);
        if (crashFolder.exists() && crashFolder.isDirectory()) {
            File[] files = crashFolder.listFiles();
            int n = files.length;
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    File file = files[i];
                    // Zero-length files are never deleted here, whatever their age.
                    if (file.length() > 0) {
                        long lt = file.lastModified();
                        // A file is removed only when its last change is strictly older than
                        // maxLife from now.
                        if (timestamp - lt > maxLife) {
                            file.delete();
                        }
                    }

                }
            }
        }
    }


    /**
     * Mutes only the local stream; the engine keeps capturing, unlike closeRoomMic, which lowers
     * the recording volume instead.
     */
    @JSMethod(uiThread = true)
    public void closeMic() {
        RtcManager manager = RtcManager.getInstance();
        if (manager.rtcEngine != null) {
            manager.rtcEngine.muteLocalAudioStream(true);
        }
    }

    /**
     * Sets the capture volume to 0 while leaving the stream published; openRoomMic sets it back to
     * 100.
     */
    @JSMethod(uiThread = true)
    public void closeRoomMic() {
        RtcManager manager = RtcManager.getInstance();
        if (manager.rtcEngine != null) {
            //录音音量 0关闭 100打开
            manager.rtcEngine.adjustRecordingSignalVolume(0);
        }
    }

    /**
     * The shared sound flag is updated before the engine check, so the off state is recorded even
     * when no engine exists yet.
     */
    @JSMethod(uiThread = true)
    public void closeRoomSound() {
        RtcManager manager = RtcManager.getInstance();
        RoomSoundState.getInstance().roomSoundOn = false;
        if (manager.rtcEngine != null) {
            manager.rtcEngine.muteAllRemoteAudioStreams(true);
        }
    }

    /**
     * Routes audio away from the loudspeaker; the call is ignored without an engine.
     */
    @JSMethod(uiThread = true)
    public void closeSpeakerPhone() {
        RtcManager manager = RtcManager.getInstance();
        if (manager.rtcEngine != null) {
            manager.rtcEngine.setEnableSpeakerphone(false);
        }
    }

    @JSMethod(uiThread = false)
    public void compressVideo(String url, JSCallback cb) {
        String oriVideo = url.substring(7);

        Context context = WXApplication.instance;
        File destFolder = new File(context.getCacheDir(), "videoCache");
        CommonUtils.ensureDir(destFolder);
        // The extension is kept only when the path has exactly one dot. "/sdcard/a.mp4" gives a
        // file named "<millis>.mp4", while "/sdcard/my.clip.mp4" or a dotted folder name gives
        // "<millis>" with no extension.
        String[] nameParts = oriVideo.split("\\.");
        String filename = "" + System.currentTimeMillis();
        if (nameParts.length == 2) {
            filename = filename + "." + nameParts[1];
        }
        File destFile = new File(destFolder, filename);
        String destPathVideo = destFile.getAbsolutePath();
        MediaFile mediaFile = new MediaFile(oriVideo);
        Transcoder transcoder = new Transcoder(WXApplication.instance, oriVideo, destPathVideo);
        // Duration is rounded up to whole seconds, e.g. 12,001 ms becomes 13.
        final int duration = (int) Math.ceil(mediaFile.getDuration() / 1000.0);
        int width = mediaFile.getWidth();
        int height = mediaFile.getHeight();
        int bitrate = mediaFile.getBitrate();
        // Rotation is read separately because width and height come from the stored frame, not
        // from how the video is displayed.
        int rotation = CommonUtils.getVideoRotation(mediaFile.mediaInfo.path);

        //较长的一边按720缩放
        int wa = 720, ha = 720;
        // Only videos larger than 720 on either side are scaled, with the aspect ratio kept. For
        // example, 1920x1080 becomes height = 1080 / 1920 * 720 = 405 and width = 720, while
        // 640x480 is left unchanged. The original bitrate is passed through.
        if (height > ha || width > wa) {
            if (height > width) {
                width = (int) ((double) width / height * wa);
                height = ha;
            } else {
                height = (int) ((double) height / width * ha);
                width = wa;
            }
        }

        final int compressWidth = width;
        final int compressHeight = height;
        transcoder.transcode(width, height, bitrate, new TranscodeListener() {
            @Override
            public void onProgressUpdate(float progress) {
                // Progress arrives as a 0..1 fraction and is reported as an integer percent;
                // invokeAndKeepAlive keeps cb usable for the final message.
                int p = (int) (progress * 100);
                Map<String, Object> message = new HashMap<>();
                message.put("finish", false);
                message.put("progress", p);
                // Cancellation sends nothing, so a cancelled transcode leaves the JS side waiting
                // after its last progress message.
                if (cb != null) cb.invokeAndKeepAlive(message);
            }

            @Override
            public void onSaveVideoCanceled() {

            }

            @Override
            public void onSaveVideoFailed(int errno) {
                Map<String, Object> message = new HashMap<>();
                message.put("failed", true);
                // Failure answers with {failed: true} and ends the callback; the error number is
                // not passed on.
                if (cb != null) cb.invoke(message);
            }

            @Override
            public void onSaveVideoSuccess(String result) {
                Map<String, Object> message = new HashMap<>();
                message.put("finish", true);
                message.put("fileSize", CommonUtils.getFileSize(destPathVideo, 3));
                message.put("url", "file://" + destPathVideo);
                // For videos rotated 90 or 270 degrees, width and height are swapped so JS gets
                // the displayed size, e.g. 720x405 stored frames report width 405 and height 720.
                message.put("width", (rotation == 90 || rotation == 270) ?  compressHeight : compressWidth);
                message.put("height", (rotation == 90 || rotation == 270) ?  compressWidth : compressHeight);
                message.put("duration", duration);

                if (cb != null) cb.invoke(message);

            }


        });

    }


    /**
     * Deletes the named files from both the RTC cache dir and the downloaded-music dir, then
     * answers with the refreshed list from fetchNativeMusicList.
     */
    @JSMethod(uiThread = true)
    public void delMusicFiles(String[] names, JSCallback cb) {
        boolean exception = false;
        File cacheDir = RtcManager.getInstance().getCacheDir();
        int cnt = names.length;
        if(cnt > 0) {
            for(int i = 0; i < cnt; ++i) {
                String name = names[i];
                File f = new File(cacheDir, name);
                // Names that resolve outside the cache dir, such as "../x.mp3", are skipped rather
                // than deleted.
                if(!isInsideDir(cacheDir, f)) {
                    continue;
                }
                if(f.exists()) {
                    // Only a failed delete in the cache dir raises the storage-permission toast;
                    // failures in the music dir below are not tracked.
                    if(!f.delete()) {
                        exception = true;
                    }
                }
            }
        }

        // The same names are tried in the download dir, with the same containment check.
        File dir = RtcManager.getInstance().getMusicDir();
        if(names.length > 0) {
            for(String name : names) {
                File file = new File(dir, name);
                if(isInsideDir(dir, file) && file.exists()) {
                    file.delete();
                }
            }
        }

        // cb gets the list through invokeAndKeepAlive, so it stays valid for later calls; the
        // toast, if any, is shown after the list is sent.
        fetchNativeMusicList(cb);

        //提示权限错误
        if(exception) {
            CommonUtils.showToast(WXApplication.instance.currentActivity.get(), "手机存储/starry/为外部目录\n需打开文件管理器删除对应文件", 3);
        }
    }

    /**
     * Streams a file into the music dir with OkHttp. ProgressReporter holds cb for progress and
     * completion messages, and ProgressDownloader writes the file under the given name.
     */
    @JSMethod(uiThread = true)
    public void downloadMusic(String url, String filename, JSCallback cb) {
        ProgressReporter progressReporter = new ProgressReporter();
        progressReporter.callback = cb;

        File dir = RtcManager.getInstance().getMusicDir();
        // A name that escapes the music dir ends the call without any callback.
        if (!isInsideDir(dir, new File(dir, filename))) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();

        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);

        Call call = client.newCall(reqBuilder.build());
        // The request runs asynchronously on OkHttp's threads, so all reporting to cb happens off
        // the UI thread.
        ProgressDownloader callback = new ProgressDownloader(progressReporter, dir, filename);

        call.enqueue(callback);
    }

    /**
     * Tests containment on canonical paths, which resolves "..", "." and symlinks before
     * comparing; an IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // A null dir falls back to the process working directory, which canonicalises
            // File("").
            File base = dir != null ? dir : new File("");
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator stops sibling prefixes from matching: with base "/data/music",
            // "/data/music2/a.mp3" fails while "/data/music/a.mp3" passes. The dir itself also
            // fails, since its path lacks the trailing separator.
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reports the non-empty crash log files, and only when at least one exists; otherwise cb is
     * never invoked.
     */
    @JSMethod
    public void fetchCrashFiles(JSCallback cb) {
        //检查全局目录是否有错误日志文件
        String crashPath = WXEnvironment.getCrashFilePath(WXApplication.instance);
        File destDir = new File(crashPath);
        if (destDir.isDirectory()) {
            File[] files = destDir.listFiles();
            int cnt = files.length;
            if (cnt > 0) {
                // Both arrays are sized to the full listing, so when some files are empty, the
                // entries from count onward stay null and JS must read only the first count items.
                String[] fileNames = new String[files.length];
                String[] filePaths = new String[files.length];
                int count = 0;
                for (int i = 0; i < cnt; ++i) {
                    File file = files[i];
                    try {
                        if (file.length() > 0) {
                            fileNames[count] = file.getName();
                            filePaths[count] = file.getAbsolutePath();
                            ++count;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An exception on one file is printed and skipped, so the rest of the folder is
                // still collected.
                if (count > 0) {
                    Map<String, Object> message = new HashMap<>();
                    message.put("count", count);
                    message.put("fileNames", fileNames);
                    message.put("filePaths", filePaths);
                    if (cb != null) cb.invoke(message);
                }
            }
        }
    }

    /**
     * Downloads a page and extracts preview fields with jsoup; cb gets {title, image, isVideo}, or
     * null on network failure or a non-2xx status.
     */
    @JSMethod()
    public void fetchHtmlInfo(final String link, String titleKey, String imageKey, String videoKey, String videoValue, String clientUA, final JSCallback cb) {
        String userAgent = clientUA;
        // Without a caller-supplied agent, the JVM's http.agent property is used, and a WebView's
        // default agent is used only when that property is empty.
        if (userAgent == null || userAgent.length() == 0) {
            Context appContext = WXApplication.instance;
            String ua = System.getProperty("http.agent");
            if (ua.isEmpty()) {
                userAgent = new WebView(appContext).getSettings().getUserAgentString();
            } else {
                userAgent = ua;
            }
        }

        Request.Builder builder = new Request.Builder();
        builder.url(link);
        builder.header("User-Agent", userAgent);
        Request request = builder.build();

        OkHttpClient.Builder clieHtmlBuilder = new OkHttpClient.Builder();
        clieHtmlBuilder.connectTimeout(20, TimeUnit.SECONDS);
        OkHttpClient clientHtml = clieHtmlBuilder.build();
        Call call = clientHtml.newCall(request);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (cb != null) cb.invoke(null);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread, so cb is invoked off the UI thread.
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    Document doc = Jsoup.parse(content);
                    String title = "";
                    // The key "title" reads the document <title>. Any other non-empty key is a CSS
                    // selector whose content attribute is taken, e.g. "meta[property=og:title]";
                    // an empty key leaves the title as "".
                    if (titleKey.equals("title")) {
                        title = doc.title();
                    } else {
                        if (titleKey.length() > 0) {
                            title = doc.select(titleKey).attr("content");
                        }
                    }


                    String image = "";
                    if (imageKey.length() > 0) {
                        image = doc.select(imageKey).attr("content");
                    }

                    boolean isVideo = false;
                    // isVideo is true only when the selected element's content attribute exactly
                    // equals videoValue, e.g. a key "meta[property=og:type]" with value "video".
                    if (videoKey.length() > 0) {
                        String v = doc.select(videoKey).attr("content");
                        if (null != v && v.equals(videoValue)) {
                            isVideo = true;
                        }
                    }

                    Map<String, Object> message = new HashMap<>();
                    message.put("title", title);
                    message.put("image", image);
                    message.put("isVideo", isVideo);
                    if (cb != null) cb.invoke(message);

                } else if (null != cb) {
                    cb.invoke(null);
                }


            }
        };

        call.enqueue(callback);
    }

    /**
     * Lists audio files by name: first the RTC cache dir, then the download dir, each sorted
     * newest first. The two groups are only concatenated, so a name present in both dirs appears
     * twice.
     */
    @JSMethod(uiThread = true)
    public void fetchNativeMusicList(JSCallback cb) {
        List<String> fileNames = new ArrayList<>();

        RtcManager rtcManager = RtcManager.getInstance();
        //先缓存的文件
        File cacheDir = rtcManager.getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            // Matching is by lower-cased extension, so "A.MP3" is accepted; only mp3, flac, aac,
            // wav and m4a pass.
            File[] files = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    String filename = name.toLowerCase();
                    if (filename.endsWith(".mp3") || filename.endsWith(".flac") || filename.endsWith(".aac") || filename.endsWith(".wav") || filename.endsWith(".m4a")) {
                        return true;
                    }
                    return false;
                }
            });

            // listFiles returns null when the dir cannot be read; the method then shows a
            // permission toast and returns without invoking cb.
            if(files == null) {
                CommonUtils.showToast(WXApplication.instance.currentActivity.get(), "请授予应用存储权限", 2);
                return;
            }

            // The comparator turns the difference of modification times into -1, 0 or 1, which
            // puts newer files first without casting a long difference to int.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(final File file1,
                                   final File file2) {
                    long ret = file1.lastModified() - file2.lastModified();
                    if (ret > 0) {
                        return -1;
                    } else if (ret == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                @Override
                public boolean equals(Object obj) {
                    return true;
                }
            });


            for (File file : files) {
                fileNames.add(file.getName());
            }
        }

        // Unlike the cache dir, the music dir is not checked for null here, so getMusicDir must
        // return a File.
        File dir = rtcManager.getMusicDir();
        if (dir.exists()) {
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    String filename = name.toLowerCase();
                    if (filename.endsWith(".mp3") || filename.endsWith(".flac") || filename.endsWith(".aac") || filename.endsWith(".wav") || filename.endsWith(".m4a")) {
                        return true;
                    }
                    return false;
                }
            });

            if(files == null) {
                CommonUtils.showToast(WXApplication.instance.currentActivity.get(), "请授予应用存储权限", 2);
                return;
            }

            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(final File file1,
                                   final File file2) {
                    long ret = file1.lastModified() - file2.lastModified();
                    if (ret > 0) {
                        return -1;
                    } else if (ret == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                @Override
                public boolean equals(Object obj) {
                    return true;
                }
            });

            for (File file : files) {
                fileNames.add(file.getName());
            }
        }

        // invokeAndKeepAlive lets the same callback receive later lists, such as the one
        // delMusicFiles sends after deleting.
        if (cb != null) cb.invokeAndKeepAlive(fileNames);
    }

    /**
     * Hands JS the last message stored on the application, wrapped as {info}.
     */
    @JSMethod()
    public void fetchOneKeyLoginError(JSCallback cb) {
        Map<String, Object> message = new HashMap<>();
        message.put("info", WXApplication.instance.lastMessage);

        if (cb != null) cb.invoke(message);
    }

    //修复奇怪编码的中文字符串
    @JSMethod()
    public void fixUnpairUtf8(String text, JSCallback cb) {
        // Repairs the text through CommonUtils and returns the result; cb is called once with the
        // new string.
        String newText = CommonUtils.fixUnpairUtf8(text);
        if (cb != null) {
            cb.invoke(newText);
        }
    }

    @JSMethod()
    public void getAntiToken(final JSCallback cb) {
        // Waits up to 3000 ms for a token from the anti-cheat SDK; the result is passed to JS as
        // {token, code}.
        HTProtect.getTokenAsync(3000, "YOUR_HTPROTECT_BUSINESS_ID", new GetTokenCallback() {
            @Override
            public void onResult(AntiCheatResult token) {
                Map<String, Object> message = new HashMap<>();
                String value = token.token;
                // A null token is sent as "", so JS always gets a string and checks code to see
                // whether it failed.
                value = value != null ? value : "";
                message.put("token", value);
                message.put("code", token.code);
                if (cb != null) cb.invoke(message);

            }
        });
    }

    //获取整个应用的缓存大小
    @JSMethod()
    public void getCacheSize(JSCallback cb) {
        // The size walk runs on a new plain thread, so cb is invoked from that thread; any error
        // is reported as the string "0".
        new Thread(new Runnable() {
            @Override
            public void run() {
                String size;
                try {
                    Context context = mWXSDKInstance.getContext();
                    size = CommonUtils.getTotalCacheSize(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    size = "0";
                }

                if (cb != null) {
                    cb.invoke(size);
                }
            }
        }).start();
    }

    /**
     * Collects device and app details into one map for JS; the whole map is built only when cb is
     * non-null.
     */
    @JSMethod(uiThread = true)
    public void getEnvInfo(JSCallback cb) {
        String deviceId = DeviceInfo.getDeviceId(mWXSDKInstance.getContext());
        int barHeight = 0;
        int resId = mWXSDKInstance.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            barHeight = mWXSDKInstance.getContext().getResources().getDimensionPixelSize(resId);
        }
        // A status bar height of 0, whether the resource is missing or really 0, is replaced by 88
        // px.
        if (barHeight == 0) {
            barHeight = 88;
        }
        if (null != cb) {
            Map<String, Object> message = new HashMap<>(8);
            // isIphoneX and debug are always false on this platform; the remaining values come
            // from the device, the WeChat manager and fields on WXApplication.
            message.put("isIphoneX", false);
            message.put("statusBarHeight", barHeight);
            message.put("version", "android|" + DeviceInfo.getAppVersionName(mWXSDKInstance.getContext()));
            boolean wxIntall = WeiXinManager.getInstance().isWXInstalled();
            message.put("hasWX", wxIntall);
            message.put("deviceId", deviceId);
            String devmodel = Build.BRAND + "#" + Build.MODEL;
            message.put("model", devmodel);
            message.put("osversion", Build.VERSION.RELEASE);
            String oaid = WXApplication.instance.oaid;
            message.put("oaid", oaid);
            message.put("distinctId", WXApplication.instance.distinctId);
            message.put("channel", WXApplication.instance.channel);
            message.put("debug", false);
            cb.invoke(message);

        }
    }

    /**
     * Starts the install-attribution query once per process and, on that first run, forwards the
     * last page URL to JS as a "setWakeUpData" global event.
     */
    @JSMethod()
    public void getInstallParams() {
        final WXApplication app = WXApplication.instance;
        // Does nothing until the application reports that OpenInstall is initialised.
        if (app == null || !app.openInstallInitialized) return;
        // installQueryRunning is set here and never cleared in this module, so later calls skip
        // both the query and the wake-up event.
        if (!app.installQueryRunning) {
            app.installQueryRunning = true;
            OpenInstall.getInstall(new OpenInstallAdapter(app));

            // The attribution query is already started even when no page URL is stored; only the
            // wake-up event is skipped.
            String url = WXApplication.lastPageUrl;
            if (url == null || url.isEmpty()) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("wakeup_data", WXApplication.lastPageUrl);

            WXSDKInstance weexInstance = app.weexInstance;
            if (weexInstance != null) {
                weexInstance.fireGlobalEventCallback("setWakeUpData", map);
            }


        }

    }

    /**
     * 跳转到微信客服
     */
    @JSMethod()
    public void gotoWXKefu(String url) {
        //判断微信是否支持跳转客服
        IWXAPI api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), WeiXinManager.appIdWX);
        // Asks the installed WeChat client for its supported API level; older clients get a toast
        // instead of the request.
        int apis = api.getWXAppSupportAPI();

        if (apis >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = WeiXinManager.corpId; // 企业ID
            req.url = url; // 客服URL
            api.sendReq(req);
        } else {
            CommonUtils.showToast(WXApplication.instance.currentActivity.get(), "请将微信客户端升级到最新版本以使用微信客服功能", 2);
        }
    }

    /**
     * Sets the page activity's loginFlowActive flag to true; nothing else is done here.
     */
    @JSMethod()
    public void hideOneKeyLogin() {
        WXPageActivity.loginFlowActive = true;
    }

    /**
     * Exceptions from hiding the loading overlay are ignored, so calling this with no overlay
     * shown is harmless.
     */
    @JSMethod(uiThread = true)
    public void hideToast() {
        try {
            CommonUtils.hideLoading();
        } catch (Exception e) {

        }
    }

    //进入房间，并加入服务连接成功回调
    @JSMethod(uiThread = true)
    public void joinChannel(String channelId, String token, String userId, JSCallback connectCB, JSCallback msgCallback, JSCallback joinCallBack) {
        //connectCB 连接成功回调
        //msgCallback 接收消息成功回调
        //joinCallBack 加入房间成功回调
        RtcManager rtcManager = RtcManager.getInstance();
        // The three callbacks are stored on the shared manager before the old channel is left, so
        // events raised by leaving or joining reach the new callbacks.
        rtcManager.messageCallback = msgCallback;
        rtcManager.connectCallback = connectCB;
        rtcManager.joinCallback = joinCallBack;
        // Clears any delayed room join so a pending PendingJoinTask has no config to act on.
        rtcManager.pendingConfig = null;

        // Leaving first makes the join below always start from a clean state, even when already in
        // this channel.
        rtcManager.leaveChannel();

        // The engine is created lazily and kept; if creation throws, the method returns without
        // invoking any callback.
        if (rtcManager.rtcEngine == null) {
            try {
                rtcManager.rtcEngine = RtcEngine.create(WXApplication.instance, "YOUR_AGORA_APP_ID",
                        rtcManager.rtcEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        RtcEngine engine = rtcManager.rtcEngine;

        // These fixed profile values are applied on every join, replacing whatever a room join set
        // earlier.
        engine.setChannelProfile(1);
        engine.setAudioProfile(0, 3);

        // Sets the client role to "1" with no callback before joining.
        rtcManager.setClientRole("1", null);

        //加入频道
        int ret = rtcManager.rtcEngine.joinChannel(token, channelId, null, Integer.parseInt(userId));
        // A negative join result destroys the engine entirely and resets channel and role, so the
        // next join creates a fresh engine.
        if (ret < 0) {
            RtcEngine.destroy();
            rtcManager.rtcEngine = null;
            rtcManager.channelId = null;
            rtcManager.role = 0;
        } else {
            // On success the manager records role 1, turns remote audio on, and resets the mic to
            // full volume, speakerphone on and local stream unmuted, undoing any earlier close
            // calls.
            rtcManager.channelId = channelId;
            rtcManager.role = 1;
            rtcManager.enableRemoteAudio();
            if (rtcManager.rtcEngine != null) {
                rtcManager.rtcEngine.adjustRecordingSignalVolume(100);
            }
            if (rtcManager.rtcEngine != null) {
                rtcManager.rtcEngine.setEnableSpeakerphone(true);
            }
            if (rtcManager.rtcEngine != null) {
                rtcManager.rtcEngine.muteLocalAudioStream(false);
            }
        }
    }

    //rtc加入房间
    @JSMethod(uiThread = true)
    public void joinRoomChannel(String channelId, String token, String userId, String role,
                                String muteAudio, int scenario, JSCallback joinedCallback, JSCallback liveCB,
                                JSCallback volumeCB, JSCallback mixingCB, JSCallback callback) {
        //joinedCallback 加入成功回调
        //liveCB 消息回调
        //volumeCB 声音音量发生变化回调
        //mixingCB 音乐播放进度回调


        RtcManager rtcManager = RtcManager.getInstance();
        // A non-null pendingConfig means a delayed join is already scheduled. Any new request
        // returns at once; only a request for a different channel gets callback(null), and a
        // repeat for the same channel is dropped silently.
        if (rtcManager.pendingConfig != null) {
            if (!rtcManager.pendingConfig.channelId.equals(channelId)) {
                if (null != callback) {
                    callback.invoke(null);
                }
            }
            return;
        }

        // Callbacks are replaced before leaving, as in joinChannel, so they also receive events
        // from the coming join.
        rtcManager.messageCallback = liveCB;
        rtcManager.volumeCallback = volumeCB;/*声音音量*/
        rtcManager.mixingCallback = mixingCB;
        rtcManager.joinedCallback = joinedCallback;

        // The joining flag keeps a second request from stacking another loading overlay; it is
        // cleared elsewhere.
        if (!rtcManager.joining) {
            try {
                rtcManager.joining = true;
                CommonUtils.showLoading(WXApplication.instance.currentActivity.get(), "加载中...");
            } catch (Exception e) {

            }
        }


        // JoinConfig is an inner class of RtcManager, hence the rtcManager.new syntax; it carries
        // every join argument, including the final callback.
        RtcManager.JoinConfig config = rtcManager.new JoinConfig();
        config.timestamp = System.currentTimeMillis();
        config.channelId = channelId;
        config.token = token;
        config.uid = userId;
        config.role = role;
        config.audioEnabled = muteAudio;
        config.audioProfile = scenario;
        config.callback = callback;

        boolean delayJoin = false;
        // Role 2 with a live engine means the user is already in a room. The switch is then
        // deferred so the leave below can finish before the new join.
        if (rtcManager.role == 2 && rtcManager.rtcEngine != null) {//在房间内
            rtcManager.pendingConfig = config;
            delayJoin = true;
        }
        // Leaving happens in both cases; for the deferred case the config is already stored in
        // pendingConfig.
        rtcManager.leaveChannel();

        if (rtcManager.rtcEngine == null) {
            try {
                rtcManager.rtcEngine = RtcEngine.create(WXApplication.instance, "YOUR_AGORA_APP_ID", rtcManager.rtcEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // Without a deferral the join happens immediately and pendingConfig is cleared.
        if (!delayJoin) {//创建新房间并进入
            rtcManager.pendingConfig = null;
            rtcManager.joinChannel(config);
        } else {//在房间里切换channel先离开，延迟加入
            // PendingJoinTask runs 200 ms later on the Timer's own thread and is expected to join
            // with pendingConfig.
            rtcManager.pendingJoinTimer = new Timer();
            rtcManager.pendingJoinTimer.schedule(new PendingJoinTask(rtcManager), 200);

        }
    }

    //加入RTM频道
    @JSMethod(uiThread = true)
    public void joinRtmChannel(String channelId, int role, JSCallback messageCallback) {
        // Only one RTM channel is held at a time; the old one is left and released before a new
        // one is created.
        RtcManager rtcManager = RtcManager.getInstance();
        //先退出原有channel
        if (rtcManager.rtmChannel != null) {
            rtcManager.rtmChannel.leave(null);
            rtcManager.rtmChannel.release();
            rtcManager.rtmChannel = null;
        }

        rtcManager.messageCallback = messageCallback;

        // rtmClient must already exist on the manager; this method does not create or log it in.
        rtcManager.rtmChannel = rtcManager.rtmClient.createChannel(channelId, rtcManager.rtmChannelListener);
        if (rtcManager.rtmChannel != null) {
            rtcManager.rtmChannel.join(new ChannelJoinCallback(rtcManager));
            // channelId and role are recorded as soon as join is requested, before
            // ChannelJoinCallback learns whether it succeeded.
            rtcManager.channelId = channelId;
            rtcManager.role = role;
        }
    }

    /**
     * Delegates to the manager, which also serves as the first step of both join methods.
     */
    @JSMethod(uiThread = true)
    public void leaveChannel() {
        RtcManager rtcManager = RtcManager.getInstance();
        rtcManager.leaveChannel();
    }

    //循环播放本地磁盘上的音频文件
    @JSMethod(uiThread = true)
    public void localPlayMusic(String fileName) {
        // Mixes a named audio file into the RTC session, looking in the cache dir first and the
        // download dir second, and shows a toast when neither has it.
        RtcManager rtcManager = RtcManager.getInstance();
        RtcEngine rtcEngine = rtcManager.rtcEngine;
        if (rtcEngine == null) {
            return;
        }
        // The cache dir may be null or missing and is then skipped; the download dir is assumed to
        // exist.
        File cDir = rtcManager.getCacheDir();
        if (null != cDir && cDir.isDirectory()) {
            String local = cDir.getAbsolutePath() + "/" + fileName;
            boolean existed = new File(local).exists();
            if (existed) {
                // Unlike playBackgroundMusic, this passes true as the loopback flag, so with this
                // engine the track is played locally only; it plays one cycle from position 0.
                rtcEngine.startAudioMixing(local, true, false, 1, 0);
                return;
            }
        }

        File dir = rtcManager.getMusicDir();//下载的
        if (dir.isDirectory()) {
            String local = dir.getAbsolutePath() + "/" + fileName;
            boolean existed = new File(local).exists();
            if (existed) {
                rtcEngine.startAudioMixing(local, true, false, 1, 0);
                return;
            }
        }

        // The toast uses the application context, so it appears even when no activity is tracked.
        CommonUtils.showToast(WXApplication.instance, "未找到音频文件", 2);
    }

    //微信登录
    @JSMethod()
    public void login(JSCallback loginCallBack) {
        // The login callback is stored on the shared manager before the WeChat request starts, so
        // the result can find it.
        WeiXinManager.getInstance().loginCallBack = loginCallBack;
        WeiXinManager.getInstance().loginWX();
    }

    /**
     * Hides the operator auth view whatever method value is passed.
     */
    @JSMethod
    public void loginFailed(int method) {
        OperatorAuthManager.getInstance().setAuthViewVisible(false);
    }

    /**
     * Behaves exactly like login.
     */
    @JSMethod
    public void loginWX(JSCallback loginCallBack) {
        WeiXinManager.getInstance().loginCallBack = loginCallBack;
        WeiXinManager.getInstance().loginWX();
    }

    /**
     * Reverses closeMic by unmuting the local stream.
     */
    @JSMethod(uiThread = true)
    public void openMic() {
        RtcManager rtcManager = RtcManager.getInstance();
        if (rtcManager.rtcEngine != null) {
            rtcManager.rtcEngine.muteLocalAudioStream(false);
        }
    }

    /**
     * Reverses closeRoomMic by restoring capture volume to 100.
     */
    @JSMethod(uiThread = true)
    public void openRoomMic() {
        RtcManager rtcManager = RtcManager.getInstance();
        if (rtcManager.rtcEngine != null) {
            rtcManager.rtcEngine.adjustRecordingSignalVolume(100);
        }
    }

    /**
     * Remote audio is turned back on through the manager, which may also update the shared sound
     * state that closeRoomSound clears.
     */
    @JSMethod(uiThread = true)
    public void openRoomSound() {
        RtcManager rtcManager = RtcManager.getInstance();
        rtcManager.enableRemoteAudio();
    }

    /**
     * Reverses closeSpeakerPhone; ignored without an engine.
     */
    @JSMethod(uiThread = true)
    public void openSpeakerPhone() {
        RtcManager rtcManager = RtcManager.getInstance();
        if (rtcManager.rtcEngine != null) {
            rtcManager.rtcEngine.setEnableSpeakerphone(true);
        }
    }

    /**
     * Opens the system notification settings for this app; any failure, such as no matching
     * activity, is ignored.
     */
    @JSMethod
    public void openSystemSetting() {
        try {
            Intent localIntent = new Intent();
            Context context = mWXSDKInstance.getContext();

            // Both branches use the same action. From Android O the package goes in the standard
            // extra; before that it goes in the "app_package" and "app_uid" extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", context.getPackageName());
                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
            }

            // NEW_TASK is needed because the Weex context may not be an Activity.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (Exception e) {

        }
    }

    //暂停背景音乐
    @JSMethod(uiThread = true)
    public void pauseBackgroundMusic() {
        // Pauses the current mix; resumeBackgroundMusic continues from the same point.
        RtcManager rtcManager = RtcManager.getInstance();
        RtcEngine rtcEngine = rtcManager.rtcEngine;
        if (rtcEngine != null) {
            rtcEngine.pauseAudioMixing();
        }
    }

    //选择图片
    @JSMethod()
    public void pickImage(final JSCallback cb, int quality, int ratio, final int count) {
        // From Android 13 the picker needs the image and video media permissions; earlier versions
        // need external storage read.
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[2];
            permissions[0] = Manifest.permission.READ_MEDIA_IMAGES;
            permissions[1] = Manifest.permission.READ_MEDIA_VIDEO;
        } else {
            permissions = new String[1];
            permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        // With permission already held, the gallery opens immediately; otherwise it opens only
        // after the request below succeeds.
        if(app.permission.core.PermissionManager.getInstance().hasPermissions(permissions)) {
            pickImageReal(cb, count);
            return;
        }

        //permission invalid
        PermissionRequest permissionRequest = new PermissionRequest();
        // Request code 6 marks this image-pick request in the permission flow.
        permissionRequest.requestCode = 6;
        permissionRequest.permissions = permissions;
        permissionRequest.canAsk = true;
        permissionRequest.rationale = new PermissionTips(
                "授权提示", "希望获取您设备的图片访问权限用于选择图片。"
                + "拒绝或取消授权将影响以上功能，不影响使用其他服务。");
        // Only a grant continues to the gallery; a denial ends silently and cb is never invoked.
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
                return super.onDismissAsk(requestCode, permissions);
            }

            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                //权限通过
                pickImageReal(cb, count);
            }

            @Override
            public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                super.onPermissionsDismiss(requestCode, permissions);
            }

            @Override
            public void openAppDetails() {
                super.openAppDetails();
            }
        };
        permissionRequest.listener = permissionCallback;
        permissionCallback.setEasyPermission(permissionRequest);
        permissionRequest.execute();
    }

    //同pickImage，debug回调不使用
    @JSMethod()
    public void pickImageDebug(final JSCallback cb, int quality, int ratio, final int count, final JSCallback debug) {
        // Forwards to pickImage; the debug callback is never called.
        pickImage(cb, quality, ratio, count);
    }

    /**
     * Opens the image-only gallery and sends the selection through pickImageResult, whose
     * compressions answer cb via LubanCompressListener.
     */
    public void pickImageReal(final JSCallback cb, int count) {
        pickImageCB = cb;
        // A fresh token makes compressions still running from an earlier pick ignore themselves.
        randomValue = Math.random();

        PictureSelector.create(WXApplication.instance.currentActivity.get())
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setPermissionsInterceptListener(new OnPermissionsInterceptListener() {
                    @Override
                    public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
                        return app.permission.core.PermissionManager.getInstance().hasPermissions(permissionArray);
                    }

                    @Override
                    public void requestPermission(Fragment fragment, final String[] permissionArray, final OnRequestPermissionListener call) {
                        //请求权限
                        PermissionRequest permissionRequest = new PermissionRequest();
                        permissionRequest.requestCode = 11;
                        permissionRequest.permissions = permissionArray;
                        permissionRequest.canAsk = true;
                        permissionRequest.rationale = new PermissionTips(
                                "授权提示","希望获取您设备的相机访问权限，用于拍照。拒绝或取消授权将影响以上功能，不影响使用其他服务。");
                        PermissionCallback permissionCallback = new PermissionCallback() {
                            @Override
                            public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
                                return super.onDismissAsk(requestCode, permissions);
                            }

                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                call.onCall(permissionArray, true);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                                super.onPermissionsDismiss(requestCode, permissions);
                            }

                            @Override
                            public void openAppDetails() {
                                super.openAppDetails();
                            }
                        };
                        permissionRequest.listener = permissionCallback;
                        permissionCallback.setEasyPermission(permissionRequest);
                        permissionRequest.execute();

                    }
                })
                .setMaxSelectNum(count)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> imgList) {
                        // A loading overlay is shown before compression starts; dealImage hides it
                        // once all images are done.
                        showLoadingToast("");
                        pickImageResult(imgList);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Starts one asynchronous Luban compression per selected item. Each listener carries the
     * current token and the original path, and the shared list fills as they finish.
     */
    public void pickImageResult(ArrayList<LocalMedia> imgList) {
        Context context = mWXSDKInstance.getContext();
        // Count and list are reset before any compression starts, so listeners of this pick always
        // add to a fresh list. An empty selection leaves the count at 0 and never reaches
        // dealImage.
        if (imgList == null) return;
        //记录listener
        pickImageCount = imgList.size();
        imagePathList = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            LocalMedia imgMedia = imgList.get(i);
            String path = imgMedia.getRealPath();
            //压缩图片
            LubanCompressListener listener = new LubanCompressListener();
            listener.curRandomValue = randomValue;
            listener.oriImagePath = path;
            Luban.Builder builder = new Luban.Builder(context);
            builder.load(path);
            // Files under the 100 threshold (Luban's ignore size, in KB) are kept as they are
            // rather than recompressed.
            builder.mLeastCompressSize = 100;
            // GIFs and empty paths are never compressed, so animations keep their frames.
            builder.mCompressionPredicate = new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                }
            };
            builder.mCompressListener = listener;
            builder.launch();
        }
    }


    /**
     * @param cb        回调
     * @param imgCount  可选择最大图片数
     * @param videoCount 可选择最大视频数
     */
    @JSMethod()
    public void pickVideoImage(final JSCallback cb, int quality, int ratio, int imgCount, int videoCount) {
        // The permission set matches pickImage; the rationale text below depends on which counts
        // are non-zero.
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[2];
            permissions[0] = Manifest.permission.READ_MEDIA_IMAGES;
            permissions[1] = Manifest.permission.READ_MEDIA_VIDEO;
        } else {
            permissions = new String[1];
            permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        // With permission already held, the mixed gallery opens at once with the given limits.
        if(app.permission.core.PermissionManager.getInstance().hasPermissions(permissions)) {
            pickVideoImageReal(cb, imgCount, videoCount);
            return;
        }

        // imgCount takes priority: any non-zero imgCount selects the image wording even when
        // videos are also allowed.
        String msg = "";
        if (imgCount > 0) {
            msg = "希望获取您设备的图片视频访问权限用于选择图片";
        } else if (videoCount > 0) {
            msg = "希望获取您设备的图片视频访问权限用于选择视频";
        } else {
            msg = "希望获取您设备的图片视频访问权限用于选择";
        }

        msg += "。";
        //permission invalid
        PermissionRequest permissionRequest = new PermissionRequest();
        // Request code 7 marks the mixed-pick request; a denial ends without calling cb.
        permissionRequest.requestCode = 7;
        permissionRequest.permissions = permissions;
        permissionRequest.canAsk = true;
        permissionRequest.rationale = new PermissionTips(
                "授权提示", msg
                + "拒绝或取消授权将影响以上功能，不影响使用其他服务。");
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
                return super.onDismissAsk(requestCode, permissions);
            }

            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                //权限通过
                pickVideoImageReal(cb, imgCount, videoCount);
            }

            @Override
            public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                super.onPermissionsDismiss(requestCode, permissions);
            }

            @Override
            public void openAppDetails() {
                super.openAppDetails();
            }
        };
        permissionRequest.listener = permissionCallback;
        permissionCallback.setEasyPermission(permissionRequest);
        permissionRequest.execute();
    }

    /**
     * Splits the result: exactly one video produces a video answer with a compressed cover frame,
     * and anything else goes through the image compression flow.
     */
    public void pickVideoImageResult(ArrayList<LocalMedia> imgList) {
        Context context = mWXSDKInstance.getContext();
        if (imgList == null) return;
        pickImageCount = imgList.size();
        // Only a one-item selection can be treated as video; several items, even if all videos, go
        // down the image path.
        if (imgList.size() == 1 && PictureMimeType.isHasVideo(imgList.get(0).getMimeType())) {
            String filePath = imgList.get(0).getRealPath();

            media.pool.MediaInfo videoFile = new media.pool.MediaInfo(filePath, true, true);
            // Duration is rounded up to whole seconds, e.g. 4,200 ms becomes 5.
            final int duration = (int)Math.ceil(videoFile.getDuration() / 1000.0);
            double fileSize = CommonUtils.getFileSize(filePath, 3);
            Context appContext = WXApplication.instance;
            File destFolder = new File(appContext.getCacheDir(), "videoCache");
            CommonUtils.ensureDir(destFolder);
            String filename = "" + System.currentTimeMillis();
            filename = filename + "_cover.png";
            File destFile = new File(destFolder, filename);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(filePath);
            // getFrameAtTime takes microseconds, so 1000 takes the frame near the 1 ms mark.
            Bitmap bitmap = media.getFrameAtTime(1000);
            try {
                media.release();
            } catch (IOException ignored) {
            }

            final Map<String, Object> info = new HashMap<>();
            String[] keys = new String[1];
            keys[0] = "file://" + filePath;
            info.put("type", "Video");
            info.put("keys", keys);
            info.put("duration", duration);
            info.put("fileSize", fileSize);

            //截取一帧作为封面
            boolean snapped = false;
            // A null frame or a failed save leads to an answer with an empty cover instead of an
            // error.
            if (bitmap != null) {
                snapped = CommonUtils.saveBitmap(bitmap, destFile);
            }

            if (!snapped) {
                if (pickVideoImageCB != null) {
                    info.put("cover", "");
                    pickVideoImageCB.invoke(info);
                }
                return;
            }

            // The saved PNG cover is compressed like a picked image before the answer is sent.
            Luban.Builder compressBuilder = new Luban.Builder(context);
            compressBuilder.load(destFile.getAbsolutePath());
            compressBuilder.mLeastCompressSize = 100;
            compressBuilder.mCompressionPredicate = new CompressionPredicate() {
                @Override
                public boolean apply(String path) {
                    return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                }
            };
            compressBuilder.mCompressListener = new OnCompressListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    // A null result from Luban ends the flow without invoking the callback.
                    if (file == null) return;

                    String coverPath = "file://" + file.getAbsolutePath();
                    info.put("cover", coverPath);
                    if (pickVideoImageCB != null) {
                        pickVideoImageCB.invoke(info);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    // When compression fails, the uncompressed PNG cover is sent, so JS still gets
                    // a usable cover.
                    String coverPath = "file://" + destFile.getAbsolutePath();
                    info.put("cover", coverPath);
                    if (pickVideoImageCB != null) {
                        pickVideoImageCB.invoke(info);
                    }

                }
            };
            compressBuilder.launch();

        } else {
            // Points the image callback at the mixed-pick caller so dealImage reports to it. This
            // path does not show the loading overlay that pickImageReal shows.
            pickImageCB = pickVideoImageCB;
            pickImageResult(imgList);
        }
    }

    //播放本地磁盘上的mp3文件,对方可以听到
    @JSMethod(uiThread = true)
    public void playBackgroundMusic(String fileName) {
        // Same lookup order as localPlayMusic: the cache dir, then the download dir, then a toast.
        RtcManager rtcManager = RtcManager.getInstance();
        RtcEngine rtcEngine = rtcManager.rtcEngine;
        if (rtcEngine == null) {
            return;
        }
        File cDir = rtcManager.getCacheDir();
        if (null != cDir && cDir.isDirectory()) {
            String local = cDir.getAbsolutePath() + "/" + fileName;
            boolean existed = new File(local).exists();
            if (existed) {
                // false is passed as the loopback flag, so with this engine the track is mixed
                // into the outgoing audio as well as played locally.
                rtcEngine.startAudioMixing(local, false, false, 1, 0);
                return;
            }
        }

        File dir = rtcManager.getMusicDir();//下载的
        if (dir.isDirectory()) {
            String local = dir.getAbsolutePath() + "/" + fileName;
            boolean existed = new File(local).exists();
            if (existed) {
                rtcEngine.startAudioMixing(local, false, false, 1, 0);
                return;
            }
        }

        CommonUtils.showToast(WXApplication.instance, "未找到音频文件", 2);

    }


    /**
     * Plays an SVGA or MP4 animation over the current screen. The container depends on the
     * activity type: the page container, the current tab fragment's container or the chat
     * container. Any other activity, or a path with another ending, does nothing.
     */
    @JSMethod(uiThread = true)
    public void playSVGA(String path, int count, JSCallback cb) {
        Activity activity = WXApplication.instance.currentActivity.get();
        // The three branches below differ only in the host view and listener class; a change to
        // one usually belongs in all three.
        if (activity instanceof WXPageActivity) {
            WXPageActivity pageActivity = (WXPageActivity) activity;
            // Only the path ending is checked, so "gift.svga" and a bare "giftsvga" both count as
            // SVGA.
            if (path.endsWith("svga")) {
                // Remote files load through SVGAParser from a URL. The full-screen view is added
                // before parsing, so a malformed URL must remove it again before answering cb with
                // null.
                if (path.startsWith("http")) {
                    SVGAImageView svgaView = new SVGAImageView(pageActivity);
                    svgaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    pageActivity.container.addView(svgaView);
                    SVGAParser parser = new SVGAParser(pageActivity);
                    URL url;
                    try {
                        url = new URL(path);
                    } catch (MalformedURLException e) {
                        ViewGroup container = pageActivity.container;
                        if (container != null) {
                            container.removeView(svgaView);
                        }
                        if (cb != null) {
                            cb.invoke(null);
                        }
                        e.printStackTrace();
                        return;
                    }
                    parser.decodeFromURL(url, new PageSvgaAnimListener(pageActivity, svgaView, count, cb));
                } else {
                    //只播放assets中存在的动画
                    String assetName = path.indexOf(".svga") == -1 ? path + ".svga" : path;
                    // The asset name gets ".svga" appended only when the path lacks it, e.g.
                    // "giftsvga" looks for "giftsvga.svga". If the name is not found under
                    // resources/svga, nothing is shown and cb is never invoked.
                    String[] assets = new String[0];
                    try {
                        assets = pageActivity.getAssets().list("resources/svga");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean found = false;
                    for (String asset : assets) {
                        if (asset.equals(assetName)) {
                            found = true;
                            break;
                        }
                    }
                    // The view is added only after the asset is confirmed to exist, so a missing
                    // asset leaves no empty overlay.
                    if (found) {
                        SVGAImageView svgaView = new SVGAImageView(pageActivity);
                        svgaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        pageActivity.container.addView(svgaView);
                        new SVGAParser(pageActivity)
                                .decodeFromAssets("resources/svga/" + assetName, new PageSvgaAnimRetryListener(pageActivity, svgaView, count, cb));
                    }
                }
            } else if (path.endsWith("mp4")) {
                // MP4 animations go through ResourceLoader, which is expected to fetch or cache
                // the file before the overlay callback plays it.
                ResourceLoader.getInstance().load(path, new AnimOverlayCallback(pageActivity, cb));
            }
        } else if (activity instanceof MainActivity) {
            // The fragment is taken from the tab currently selected on MainActivity, so the
            // animation plays on whichever tab is visible.
            MainActivity mainActivity = (MainActivity) activity;
            // The cast assumes every entry in fragments is a TabFragment.
            TabFragment fragment = (TabFragment) mainActivity.fragments.get(mainActivity.currentTab);
            if (path.endsWith("svga")) {
                if (path.startsWith("http")) {
                    SVGAImageView svgaView = new SVGAImageView(fragment.getActivity());
                    svgaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    fragment.container.addView(svgaView);
                    SVGAParser parser = new SVGAParser(fragment.getActivity());
                    URL url;
                    try {
                        url = new URL(path);
                    } catch (MalformedURLException e) {
                        ViewGroup container = fragment.container;
                        if (container != null) {
                            container.removeView(svgaView);
                        }
                        if (cb != null) {
                            cb.invoke(null);
                        }
                        e.printStackTrace();
                        return;
                    }
                    parser.decodeFromURL(url, new TabSvgaAnimListener(fragment, svgaView, count, cb));
                } else {
                    //只播放assets中存在的动画
                    String assetName = path.indexOf(".svga") == -1 ? path + ".svga" : path;
                    String[] assets = new String[0];
                    try {
                        assets = fragment.getActivity().getAssets().list("resources/svga");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean found = false;
                    for (String asset : assets) {
                        if (asset.equals(assetName)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        SVGAImageView svgaView = new SVGAImageView(fragment.getActivity());
                        svgaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        fragment.container.addView(svgaView);
                        new SVGAParser(fragment.getActivity())
                                .decodeFromAssets("resources/svga/" + assetName, new TabSvgaAnimRetryListener(fragment, svgaView, count, cb));
                    }
                }
            } else if (path.endsWith("mp4")) {
                ResourceLoader.getInstance().load(path, new TabAnimFileCallback(fragment, cb));
            }
        } else if (activity instanceof ChatActivity) {
            // Chat screens use the same SvgaPlayCallback for remote and asset animations.
            ChatActivity chatActivity = (ChatActivity) activity;
            if (path.endsWith("svga")) {
                if (path.startsWith("http")) {
                    SVGAImageView svgaView = new SVGAImageView(chatActivity);
                    svgaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    chatActivity.mContainer.addView(svgaView);
                    SVGAParser parser = new SVGAParser(chatActivity);
                    URL url;
                    try {
                        url = new URL(path);
                    } catch (MalformedURLException e) {
                        ViewGroup container = chatActivity.mContainer;
                        if (container != null) {
                            container.removeView(svgaView);
                        }
                        if (cb != null) {
                            cb.invoke(null);
                        }
                        e.printStackTrace();
                        return;
                    }
                    parser.decodeFromURL(url, new SvgaPlayCallback(chatActivity, svgaView, count, cb));
                } else {
                    //只播放assets中存在的动画
                    String assetName = path.indexOf(".svga") == -1 ? path + ".svga" : path;
                    String[] assets = new String[0];
                    try {
                        assets = chatActivity.getAssets().list("resources/svga");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean found = false;
                    for (String asset : assets) {
                        if (asset.equals(assetName)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        SVGAImageView svgaView = new SVGAImageView(chatActivity);
                        svgaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        chatActivity.mContainer.addView(svgaView);
                        new SVGAParser(chatActivity)
                                .decodeFromAssets("resources/svga/" + assetName, new SvgaPlayCallback(chatActivity, svgaView, count, cb));
                    }
                }
            } else if (path.endsWith("mp4")) {
                ResourceLoader.getInstance().load(path, new FileDownloadCallback(chatActivity, cb));
            }
        }
    }

    /**
     * Tells the install-attribution SDK that a registration finished.
     */
    @JSMethod
    public void registerFinish() {
        OpenInstall.reportRegister();
    }

    //注册rtc回调：音量和播放进度
    @JSMethod(uiThread = true)
    public void registerRtcCallback(JSCallback vcb, JSCallback mcb) {
        // Both callbacks replace whatever a join stored, without touching the channel.
        RtcManager rtcManager = RtcManager.getInstance();
        rtcManager.volumeCallback = vcb;
        rtcManager.mixingCallback = mcb;
    }

    //启用频道RTM消息回调
    @JSMethod(uiThread = true)
    public void registerRtmCB(String channelId, JSCallback callback) {
        RtcManager rtcManager = RtcManager.getInstance();
        // The message callback is swapped only when channelId matches the channel the manager
        // currently records; otherwise the call is ignored.
        if (channelId.equals(rtcManager.channelId)) {
            rtcManager.messageCallback = callback;
        }
    }

    /**
     * Replaces the connect and message callbacks without joining or leaving anything.
     */
    @JSMethod(uiThread = true)
    public void registerVoiceCallback(JSCallback connectCB, JSCallback msgCallback) {
        RtcManager rtcManager = RtcManager.getInstance();
        rtcManager.messageCallback = msgCallback;
        rtcManager.connectCallback = connectCB;
    }

    //续订rtc token
    @JSMethod(uiThread = true)
    public void renewRtcToken(String token) {
        RtcEngine rtcEngine = RtcManager.getInstance().rtcEngine;
        // Passes a fresh token to a running engine; without an engine the token is dropped.
        if (rtcEngine != null) rtcEngine.renewToken(token);
    }

    /**
     * Forwards an effect point name and value to the install-attribution SDK.
     */
    @JSMethod()
    public void reportOIEffectPoint(String pointId, long pointValue) {
        OpenInstall.reportEffectPoint(pointId, pointValue);
    }

    //恢复背景音乐
    @JSMethod(uiThread = true)
    public void resumeBackgroundMusic() {
        // Resumes a mix paused by pauseBackgroundMusic.
        RtcManager rtcManager = RtcManager.getInstance();
        RtcEngine rtcEngine = rtcManager.rtcEngine;
        if (rtcEngine != null) {
            rtcEngine.resumeAudioMixing();
        }
    }


    /**
     * Sends text to the single RTM channel the manager holds; with no channel the message is
     * created but not sent, and nothing reports that.
     */
    @JSMethod(uiThread = true)
    public void sendChannelMsg(String text) {
        RtcManager rtcManager = RtcManager.getInstance();
        RtmMessage rtmMessage = rtcManager.rtmClient.createMessage();
        rtmMessage.setText(text);

        // SilentCallback receives the send result, so JS is not told whether delivery succeeded.
        if (rtcManager.rtmChannel != null) {
            rtcManager.rtmChannel.sendMessage(rtmMessage, new SilentCallback(rtcManager));
        }
    }


    //发送房间频道消息
    @JSMethod(uiThread = true)
    public void sendRoomChannelMsg(String text) {
        // Same behaviour as sendChannelMsg.
        RtcManager rtcManager = RtcManager.getInstance();
        RtmMessage rtmMessage = rtcManager.rtmClient.createMessage();
        rtmMessage.setText(text);
        if (rtcManager.rtmChannel != null) {
            rtcManager.rtmChannel.sendMessage(rtmMessage, new SilentCallback(rtcManager));
        }
    }

    /**
     * Only sets MainActivity's static layoutDone flag; no height is read or passed.
     */
    @JSMethod()
    public void setDeviceHeight() {
        MainActivity.layoutDone = true;
    }

    /**
     * Persists the login type under "lastLoginType" through CommonUtils.
     */
    @JSMethod()
    public void setLoginType(int type) {
        CommonUtils.putInt("lastLoginType", type);
    }

    //设置底部导航栏颜色
    @JSMethod
    public void setScreenBottomColor(int red, int green, int blue) {
        // Each component is expected in 0..255 as Color.rgb takes it; nothing changes when the
        // Weex context is not an Activity.
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setNavigationBarColor(Color.rgb(red, green, blue));
        }
    }

    //rtc变更用户角色
    @JSMethod(uiThread = true)
    public void setUserRole(String role, JSCallback cb) {
        // Delegates to the manager, which answers cb.
        RtcManager.getInstance().setClientRole(role, cb);
    }

    //0-导航栏触感反馈 1-振动
    @JSMethod()
    public void shake(int ui) {
        // ui 0 gives a haptic tick and a click sound on the tab bar, ui 1 vibrates the device for
        // 500 ms, and other values do nothing. All exceptions are swallowed.
        try {
            if (ui == 0) {
                if (MainActivity.instance != null) {
                    // FLAG_IGNORE_GLOBAL_SETTING makes the haptic tick play even when the system
                    // haptic setting is off.
                    MainActivity.instance.tabLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    MainActivity.instance.tabLayout.playSoundEffect(SoundEffectConstants.CLICK);
                }

            } else if (ui == 1) {
                Activity activity =  MainActivity.instance;
                if(activity != null) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    // Both branches need a MainActivity instance; on other screens the call does
                    // nothing.
                    vibrator.vibrate(500);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a blocking dialog on the current activity, which must be an AppCompatActivity for the
     * cast to succeed.
     */
    @JSMethod(uiThread = true)
    public void showCancelModal(String title, String content, String okText, String cancel, final JSCallback cbOK, final JSCallback cbCancel) {
        Activity activity = WXApplication.instance.currentActivity.get();

        // A newline is prepended to the message to put space between title and text.
        MessageDialog dialog = MessageDialog.build((AppCompatActivity) activity)
                .setTitle(title)
                .setMessage("\n" + content)
                .setOkButton(okText, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        if (cbOK != null) cbOK.invoke(null);
                        return false;
                    }
                });

        // The cancel button exists only when cancel text is given, so a single-button alert is
        // made by passing null or "".
        if (cancel != null && !cancel.isEmpty()) {

            dialog.setCancelButton(cancel, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    if (cbCancel != null) cbCancel.invoke(null);
                    return false;
                }
            });
        }

        // With cancelable off, back or an outside tap cannot close the dialog, so one of the
        // buttons always decides.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Like showCancelModal but with a text field; OK sends the typed text to cbOK, and cancel
     * sends null to cbCancel.
     */
    @JSMethod()
    public void showCancelTextModal(String title, String content, String okText, String cancel, String
            placeholder, String inputValue, String keyboardType, final JSCallback cbOK, final JSCallback cbCancel) {
        Activity activity = WXApplication.instance.currentActivity.get();

        InputDialog dialog = InputDialog.build((AppCompatActivity) activity);

        dialog.setTitle(title);
        dialog.setMessage("\n" + content);
        dialog.setHintText(placeholder);

        dialog.setInputText(inputValue);

        dialog.setOkButton(okText, new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputText) {
                if (cbOK != null) cbOK.invoke(inputText);
                return false;
            }
        });


        if (cancel != null && !cancel.isEmpty()) {
            dialog.setCancelButton(cancel, new OnInputDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v, String inputText) {
                    if (cbCancel != null) cbCancel.invoke(null);
                    return false;
                }
            });
        }
        // Only "1" switches the keyboard to digits; any other value keeps the library default
        // input type.
        if (keyboardType.equals("1")) {
            InputInfo info = new InputInfo();
            info.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.setInputInfo(info);
        }

        // The dialog cannot be dismissed except by its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Shows the loading overlay with the given text, or "加载中..." when the text is null or empty;
     * failures are ignored.
     */
    @JSMethod(uiThread = true)
    public void showLoadingToast(String content) {
        try {
            String msg = "加载中...";
            if(content != null && content.length() > 0) {
                msg = content;
            }
            CommonUtils.showLoading(WXApplication.instance.currentActivity.get(), msg);
        } catch (Exception e) {

        }

    }

    //停止播放mp3音乐文件（本地播放）
    @JSMethod(uiThread = true)
    public void stopBackgroundMusic() {
        // Stops the mix entirely; unlike pause, it cannot be resumed from the same point.
        RtcManager rtcManager = RtcManager.getInstance();
        RtcEngine rtcEngine = rtcManager.rtcEngine;
        if (rtcEngine != null) {
            rtcEngine.stopAudioMixing();
        }
    }

    //设置音效前音量同步
    @JSMethod(uiThread = true)
    public void syncGiftSound(boolean isSyncRtc) {
        // Stores whether gift sounds follow the RTC volume in the shared sound state.
        RoomSoundState.getInstance().giftSoundOn = isSyncRtc;
    }

    //读取本地音频的权限
    @JSMethod()
    public void tryReadAudioPermission(final JSCallback cb) {
        // From Android 13 audio needs READ_MEDIA_AUDIO; earlier versions ask for both external
        // storage write and read.
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[1];
            permissions[0] = Manifest.permission.READ_MEDIA_AUDIO;
        } else {
            permissions = new String[2];
            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        //权限已通过
        if(app.permission.core.PermissionManager.getInstance().hasPermissions(permissions)) {
            // With permission held, cb is invoked with null at once; a denial in the flow below
            // never invokes it.
            if(cb != null) cb.invoke(null);
            return;
        }

        String msg;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            msg = "希望获取您设备的音频访问权限，用于播放本地音频。";
        } else {
            msg = "希望获取您设备的存储读写权限，用于读取本地音频文件及缓存播放数据。";
        }

        PermissionRequest permissionRequest = new PermissionRequest();
        // Request code 1 marks the audio-permission request.
        permissionRequest.requestCode = 1;
        permissionRequest.permissions = permissions;

        permissionRequest.canAsk = true;
        permissionRequest.rationale = new PermissionTips(
                "授权提示", msg
                + "拒绝或取消授权将影响以上功能，不影响使用其他服务。");
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
                return super.onDismissAsk(requestCode, permissions);
            }

            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                if(cb != null) cb.invoke(null);
            }

            @Override
            public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                super.onPermissionsDismiss(requestCode, permissions);
            }

            @Override
            public void openAppDetails() {
                super.openAppDetails();
            }
        };

        permissionRequest.listener = permissionCallback;
        permissionCallback.setEasyPermission(permissionRequest);
        permissionRequest.execute();
    }


    /**
     * Asks for the microphone. cb is called when it is granted, now or later, and cancel is called
     * when the request is dismissed.
     */
    @JSMethod()
    public void tryRtcPermissions(final JSCallback cb, final JSCallback cancel) {
        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.RECORD_AUDIO;

        //权限已通过
        if(app.permission.core.PermissionManager.getInstance().hasPermissions(permissions)) {
            if(cb != null) cb.invoke(null);
            return;
        }

        String msg = "希望获取您设备的麦克风使用权限，用于房间语音聊天/语音通话时采集音频。";
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.requestCode = 5;
        permissionRequest.permissions = permissions;

        permissionRequest.canAsk = true;
        permissionRequest.rationale = new PermissionTips("授权提示", msg);

        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public boolean onDismissAsk(int requestCode, @NonNull List<String> permissions) {
                return super.onDismissAsk(requestCode, permissions);
            }

            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                if(cb != null) cb.invoke(null);
            }

            @Override
            public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                super.onPermissionsDismiss(requestCode, permissions);
                // Unlike the other permission helpers, a dismissal is reported to JS through
                // cancel.
                if(cancel != null) cancel.invoke(null);
            }

            @Override
            public void openAppDetails() {
                super.openAppDetails();
            }

        };
        permissionRequest.listener = permissionCallback;
        permissionCallback.setEasyPermission(permissionRequest);
        permissionRequest.execute();

    }

    //上传文件，成功后删除本地文件
    @JSMethod
    public void uploadFile(final String filePath, String fileKey, String token, int target) {
        // Uploads through the application's shared upload manager; no result is reported back to
        // JS.
        WXApplication.instance.getUploadManager().put(filePath, fileKey, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo result, JSONObject obj) {
                // The local file is deleted only after a successful upload, so a failed upload
                // keeps it for a retry.
                if (result.isOK()) {
                    File f = new File(filePath);
                    if (f.exists()) {
                        f.delete();//清除本地
                    }
                }
            }

        }, null);
    }

    //uploadImage上传图片到七牛
    @JSMethod
    public void uploadImage(final String fileKey, String token, String filePath, final JSCallback cb) {
        String localPath = filePath.substring(7);
        // The completion handler answers once with the HTTP status and the key the server
        // returned.
        WXApplication.instance.getUploadManager().put(localPath, fileKey, token, new UpCompletionHandler() {
            @Override
            public void complete(String _fileKey, ResponseInfo result, JSONObject obj) {
                if (cb != null) {
                    Map<String, Object> message = new HashMap<>();
                    // statusCode comes straight from the upload response, so JS decides success
                    // from the code.
                    message.put("code", result.statusCode);
                    message.put("key", _fileKey);//fileKey
                    cb.invoke(message);
                }
            }
        }, null);

    }

    //同uploadImage，debugCb不使用
    @JSMethod()
    public void uploadImageDebug(String key, String url, String localUri, final JSCallback cb, JSCallback debugCb) {
        // Forwards to uploadImage; debugCb is never called.
        uploadImage(key, url, localUri, cb);
    }



    /**
     * 上传视频
     *
     * @param key       服务端Key
     * @param localUri  本地file:// URI
     * @param cb        客户端结果
     */
    @JSMethod()
    public void uploadVideo(String token, String key, String localUri, final JSCallback cb) {
        String filePath = localUri.substring(7);
        // A default UploadSetting is used; the Uploader builds its own completion callback and
        // options, which the put call below reuses.
        UploadSetting setting = new UploadSetting();
        Uploader upload = new Uploader(WXApplication.instance, setting);
        upload.listener = new UploadListener() {
            @Override
            public void onUploadVideoFailed(int errno, String msg) {
                if (cb != null) {
                    Map<String, Object> message = new HashMap<>();
                    message.put("code", errno);
                    message.put("key", key);
                    message.put("suc", false);
                    cb.invoke(message);
                }
            }

            @Override
            public void onUploadVideoSuccess(JSONObject result) {
                if (cb != null) {
                    try {
                        // The result's "code" decides success; a missing code throws
                        // JSONException, which is printed and leaves cb uninvoked.
                        int code = result.getInt("code");
                        Map<String, Object> message = new HashMap<>();
                        message.put("code", code);
                        message.put("key", key);
                        // Both 200 and 579 are reported as suc: true; every other code is false.
                        message.put("suc", (code == 200  || code == 579));
                        cb.invoke(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The shared upload manager is switched to its video config before the upload starts.
        UploadManager.Holder.INSTANCE.setConfig(UploadManager.Config.upload_video);
        MediaLog.uploaderLog.log("PLShortVideoUploader");
        upload.uploader.put(filePath, key, token, upload.completionCallback, upload.uploadOptions);
    }

    /**
     * 上传语音，完成后调用js回调
     * @param key       上传资源键值
     * @param voiceUri  本地file://语音
     * @param cb        回调结果码和文件名
     */
    @JSMethod()
    public void uploadVoice(String key, String url, String voiceUri, final JSCallback cb) {
        WXApplication.instance.getUploadManager().put(voiceUri.substring(7), key, url, new UpCompletionHandler() {
            @Override
            public void complete(String _fileKey, ResponseInfo result, JSONObject obj) {
                if (cb != null) {
                    Map<String, Object> message = new HashMap<>();
                    message.put("code", result.statusCode);
                    message.put("key", _fileKey);//fileKey
                    cb.invoke(message);
                }
            }
        }, null);

    }

    /**
     * Empty body: calls to this method from JS return without any effect.
     */
    @JSMethod
    public void print(String content) {
    }

    /**
     * Empty body; the call has no effect.
     */
    @JSMethod
    public void removeChatBarVC() {
    }

    /**
     * Empty body; the call has no effect.
     */
    @JSMethod
    public void removeTempChatBarVC() {
    }

    /**
     * Empty body; the arguments are ignored.
     */
    @JSMethod(uiThread = true)
    public void setChatRoomId(String channelId, String historyMsgUrl, String widgetUrl, String downLoad2Url) {
    }

    /**
     * Empty body; the config value is ignored.
     */
    @JSMethod
    public void setSvrConfig(int config) {

    }


    /**
     * Inner class, so each listener reads the module's current randomValue, pickImageCount,
     * imagePathList and pickImageCB when compression ends.
     */
    public class LubanCompressListener implements OnCompressListener {
        /**
         * Original path, sent instead when compression fails.
         */
        public String oriImagePath;
        /**
         * Token copied from randomValue when the listener was created; a mismatch later means a
         * newer pick replaced this one.
         */
        public double curRandomValue;

        /**
         * Private, so listeners are created only inside this module.
         */
        private LubanCompressListener() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(File file) {
            // Stale results are dropped before they touch the shared list, so a newer pick's count
            // is never reached with old paths.
            if (curRandomValue != randomValue)
                return;

            // A null file is dropped without counting, so that image keeps its pick from reaching
            // the expected count.
            if (file == null) return;
            dealImage("file://" + file.getAbsolutePath());
        }

        @Override
        public void onError(Throwable e) {
            if (curRandomValue != randomValue)
                return;
            // A failed compression still counts, using the original file, so one bad image does
            // not block the answer.
            dealImage("file://" + oriImagePath);
        }

        /**
         * Adds one path and answers once every image of the pick has reported.
         */
        public void dealImage(String linkPath) {
            imagePathList.add(linkPath);
            // The answer fires exactly when the list size equals the expected count, e.g. with 3
            // images the third completion, whichever it is, triggers it.
            if (imagePathList.size() == pickImageCount) {
                hideToast();
                Map<String, Object> info = new HashMap<>();
                // Paths are copied in completion order into a keys array of the expected size,
                // then sent as {type: "Image", keys}.
                String[] keys = new String[pickImageCount];
                for (int i = 0; i < imagePathList.size(); i++) {
                    keys[i] = imagePathList.get(i);
                }

                info.put("type", "Image");
                info.put("keys", keys);
                if (pickImageCB != null) pickImageCB.invoke(info);
            }
        }
    }
}
