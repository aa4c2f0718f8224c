/*
 * Gives Weex JavaScript four audio features: looping playback of a bundled track, one-shot
 * playback of a local or remote voice file, a storage-and-microphone permission check, and
 * starting or stopping a recording through RecordService intents. Every kind of playback shares
 * the static mediaPlayer, so each call stops or resets whatever the previous call left in it, and
 * stopRecording also borrows it to measure the recorded file. Recording needs RecordManager to
 * already hold a context; without one, startRecording only logs and stopRecording sends no intent.
 * Results go back through JSCallback, either as null to signal completion or as a map of values.
 */
package com.alibaba.weex.extend.module;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.annotation.NonNull;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.RecordService;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.utils.Logger;

import app.model.PermissionTips;
import app.permission.core.PermissionManager;
import app.permission.core.PermissionCallback;
import app.permission.core.PermissionRequest;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;

public class WXAudioModule extends WXModule{
    /**
     * Written by playVoice and read on its playback thread; being static, it is shared by every
     * module instance.
     */
    private static String voiceFile = null;

    /**
     * Static, so all module instances and every playback or recording call work on the same
     * player.
     */
    private static MediaPlayer mediaPlayer;

    //匹配界面音乐播放
    private void playAudio(final String fileName){
        try {
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            // A fresh player is made on every start and every loop pass, the previous one released.
            // Any exception, such as a missing asset, is swallowed, so nothing plays and nothing is
            // reported.
            if(mediaPlayer != null){
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // The asset path is built from the name, so "match" opens resources/music/match.mp3
            // from the app assets.
            AssetFileDescriptor afd = mWXSDKInstance.getContext().getAssets().openFd("resources/music/"+fileName+".mp3");
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
            afd.close();
            // prepare is synchronous, so start can follow at once on this thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Each completion re-enters playAudio through playAudioAgain, so the track repeats for
            // as long as the player keeps reaching its end.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playAudioAgain(fileName);
                }
            });


        }catch (Exception e){
            // 播放失败时忽略
        }
    }

    //循环播放
    private void playAudioAgain(final String fileName){

        playAudio(fileName);

    }

    @JSMethod
    public void playVoice(final String path, final JSCallback callback){
        // Unlike playAudio, this keeps and resets the existing player instead of releasing it.
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }else{
            mediaPlayer = new MediaPlayer();
        }
        voiceFile = "";

        if (path.startsWith("file://")) {
            voiceFile = path.substring(7);
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            voiceFile = path;
        } else {
            return;
        }
        // setDataSource and the blocking prepare run on a new thread, so fetching a remote URL
        // does not hold up the calling thread.
        Thread playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDataSource(voiceFile);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // On completion the player is stopped and reset and the callback gets null; if
                    // setup throws, the error is only printed and the callback is never invoked.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            if(mediaPlayer != null){
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                                if(callback != null){
                                    callback.invoke(null);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        playThread.start();
    }

    @JSMethod
    public void playAudio(int isMatch){
        // Only 1 starts the looping "match" track; any other value does nothing.
        if(isMatch == 1){
            playAudio("match");
        }
    }

    @JSMethod
    public void tryRecordingPermissions(final JSCallback callback) {
        // From API 33 (TIRAMISU) the storage permission asked for is READ_MEDIA_AUDIO, below it
        // WRITE_EXTERNAL_STORAGE; RECORD_AUDIO is always asked for too.
        String storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] permissions = new String[]{storagePermission, Manifest.permission.RECORD_AUDIO};
        // When both permissions are already granted, the callback fires immediately with no
        // dialog; on denial the overrides below only call super, so the callback is not invoked.
        if (PermissionManager.getInstance().hasPermissions(permissions)) {
            if(callback != null){
                callback.invoke(null);
            }
            return;
        }
        PermissionRequest request = new PermissionRequest();
        request.requestCode = 4;
        request.permissions = permissions;
        request.canAsk = true;
        request.rationale = new PermissionTips("授权提示", "希望获取您设备的存储和麦克风使用权限，用于输入和缓存音频内容。" + "拒绝或取消授权将影响以上功能，不影响使用其他服务。");
        request.listener = new PermissionCallback() {
            @Override
            public boolean onDismissAsk(int requestCode, @NonNull List<String> deniedList) {
                return super.onDismissAsk(requestCode, deniedList);
            }
            @Override
            public void onPermissionsAccess(int requestCode) {
                super.onPermissionsAccess(requestCode);
                if(callback != null){
                    callback.invoke(null);
                }
            }
            @Override
            public void onPermissionsDismiss(int requestCode, @NonNull List<String> deniedList) {
                super.onPermissionsDismiss(requestCode, deniedList);
            }
            @Override
            public void openAppDetails() {
                super.openAppDetails();
            }
        };
        request.listener.setEasyPermission(request);
        request.execute();
    }

    @JSMethod
    public void startRecording() {
        RecordManager recordManager = RecordManager.getInstance();
        // A null context means RecordManager was never given one, so no service intent can be
        // built.
        if (recordManager.context == null) {
            Logger.e(RecordManager.TAG, "未进行初始化");
        } else {
            Logger.i(RecordManager.TAG, "start...");
            Context context = recordManager.context;
            Intent intent = new Intent(context, RecordService.class);
            // action_type 1 is sent here to start recording, while stopRecording sends 2 to stop
            // it.
            intent.putExtra("action_type", 1);
            String recordDir = RecordService.currentConfig.getRecordDir();
            // 录音目录为空白时视为未配置
            boolean blank = true;
            if (recordDir != null) {
                for (int index = 0; index < recordDir.length(); index++) {
                    if (!Character.isWhitespace(recordDir.charAt(index))) {
                        blank = false;
                        break;
                    }
                }
            }
            File dir = blank ? null : new File(recordDir);
            // 目录不可用时不生成录音文件路径
            String path = null;
            // The directory is usable if it already exists as a directory or mkdirs creates it; an
            // existing plain file at that path fails, and the intent is then sent with a null
            // path.
            if (dir == null || !(dir.exists() ? dir.isDirectory() : dir.mkdirs())) {
                Logger.e(RecordService.TAG, "文件夹创建失败：%s", recordDir);
            } else {
                DateFormat format = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE);
                String fileName = String.format(Locale.getDefault(), "record_%s", format.format(new Date(System.currentTimeMillis())));
                // The parts are joined with no separator, so a directory "/sdcard/rec/" with
                // extension ".mp3" gives "/sdcard/rec/record_<timestamp>.mp3"; without a trailing
                // slash, the directory name would fuse into the file name.
                path = String.format(Locale.getDefault(), "%s%s%s", recordDir, fileName, RecordService.currentConfig.getFormat().getExtension());
            }
            intent.putExtra("path", path);
            context.startService(intent);
        }
    }

    @JSMethod
    public void stopRecording(final JSCallback cb) {
        // The shared player is prepared on the finished file only to read its length, then reset,
        // so nothing is played.
        RecordResultListener resultListener = new RecordResultListener() {
            @Override
            public void onResult(File file) {
                if (cb != null) {
                    int recordingTime = 0;
                    try {
                        if(mediaPlayer != null){
                            if(mediaPlayer.isPlaying()){
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                        }else{
                            mediaPlayer = new MediaPlayer();
                        }
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        // getDuration is in milliseconds and integer division truncates, so 2999
                        // ms reports 2; if setDataSource or prepare throws IOException, the time
                        // stays 0 but the URL is still returned.
                        recordingTime = (mediaPlayer.getDuration()/1000);
                        mediaPlayer.reset();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, Object> _data = new HashMap<>();
                    _data.put("recordingTime", recordingTime);
                    _data.put("voiceUrl", "file://"+file.getAbsolutePath());
                    cb.invoke(_data);
                }
            }
        };
        // The listener is installed before the stop intent so the result reaches this call's
        // callback; it replaces any earlier listener and stays set even when no intent is sent.
        RecordHelper.getInstance().recordResultListener = resultListener;
        Context context = RecordManager.getInstance().context;
        if (context != null) {
            Intent intent = new Intent(context, RecordService.class);
            intent.putExtra("action_type", 2);
            context.startService(intent);
        }
    }

    @JSMethod
    public void stopPlaying() {
        // Acts only while playing, and resets without a separate stop.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        };
    }

    @JSMethod
    public void stopPlayVoice() {
        if(mediaPlayer == null) {
            return;
        }
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }
}
