/*
 * Shows a voice call screen for one peer, either as the calling side or the answering side, and
 * registers itself in the VoiceCallManager singleton. It also plays an asset audio file through a
 * MediaPlayer when it is created. Button clicks go to separate listener objects that receive this
 * activity. releaseCall stops and frees the player and clears the manager's reference; the
 * released flag guards it so onPause and onDestroy can both call it.
 */
package com.chat;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.weex.WXBaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrilin.meetinstarry.R;

import app.chat.VoiceCallManager;
import app.chat.ui.LoopPlaybackListener;
import app.chat.ui.VoiceCallHangupListener;
import app.chat.ui.VoiceCallConnectListener;
import app.chat.ui.VoiceCallRefuseListener;

import java.io.IOException;

/**
 * 语音呼叫页
 */
public class VoiceCallActivity extends WXBaseActivity {
    // UI 区域
    @BindView(R.id.voice_call_tips)        public TextView  callTipsTv;  // 呼叫提示
    @BindView(R.id.iv_avatar)          public SimpleDraweeView  targetAvatarIv;
    @BindView(R.id.tv_nick)                public TextView        targetNickTv;
    @BindView(R.id.btn_hangup_call)        public Button       hangupCallBtn;

    // 通话时长
    @BindView(R.id.tv_calling_duration)      public TextView  callingDurationTv;

    @BindView(R.id.btn_answer_call)   public Button       answerCallBtn;
    @BindView(R.id.btn_refuse_call)   public Button       refuseCallBtn;


    public boolean isCalling ;
    public String targetNick ;
    public String targetAvatar;

    public MediaPlayer mediaPlayer;
    /**
     * Set once by releaseCall and never reset, so the cleanup runs at most once per instance.
     */
    public boolean released = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state, the method returns right after super.onCreate, so that instance gets
        // no layout, bindings, listeners, manager registration or audio. releaseCall still clears
        // the manager's reference later.
        if (savedInstanceState != null) {
            return;
        }
        setContentView(R.layout.activity_voice_call);
        VoiceCallManager.getInstance().activity = this;
        ButterKnife.bind(this);
        hangupCallBtn.setOnClickListener(new VoiceCallHangupListener(this));
        answerCallBtn.setOnClickListener(new VoiceCallConnectListener(this));
        refuseCallBtn.setOnClickListener(new VoiceCallRefuseListener(this));
        // isCalling defaults to false when the extra is absent. That takes the else branch: the
        // answer and refuse buttons keep their layout visibility, and the tip text stays as
        // inflated.
        isCalling = getIntent().getBooleanExtra("isCalling",false);
        targetNick = getIntent().getStringExtra("targetNick");
        targetAvatar = getIntent().getStringExtra("targetAvatar");
        if(isCalling){
            hangupCallBtn.setVisibility(View.VISIBLE);
            answerCallBtn.setVisibility(View.GONE);
            refuseCallBtn.setVisibility(View.GONE);
            targetNickTv.setText(targetNick);
            Uri uri = Uri.parse(targetAvatar);
            targetAvatarIv.setImageURI(uri);
            callTipsTv.setText("正在呼叫...");
        }else{
            targetNickTv.setText(targetNick);
            Uri uri = Uri.parse(targetAvatar);
            targetAvatarIv.setImageURI(uri);
        }
        // mediaPlayer starts out null in every new instance, so the audio is set up each time
        // onCreate gets past the saved-state check.
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
            try {
                // The asset is opened as a descriptor plus start offset and length, which
                // MediaPlayer needs for data stored inside the APK. The descriptor is closed once
                // setDataSource returns, and prepare runs synchronously before start.
                AssetFileDescriptor fd = this.getAssets().openFd("resources/music/call.mp3");
                mediaPlayer.reset();
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new LoopPlaybackListener(this));
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCall();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here once the activity is finishing stops the audio as soon as it starts to
        // close. The later onDestroy call then returns at the released check.
        if (this.isFinishing()) {
            releaseCall();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截/屏蔽返回键
            return true;
        }
        // Other keys are reported as unhandled without calling super.onKeyDown.
        return false;
    }

    public final void releaseCall() {
        if (released) {
            return;
        }

        released = true;
        if (mediaPlayer != null) {
            // stop is called only while the player is playing, so a player left unstarted by a
            // failed setup is released without being stopped.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // This clears the manager's reference in every case, including for an instance that never
        // registered itself.
        VoiceCallManager.getInstance().activity = null;
    }
}
