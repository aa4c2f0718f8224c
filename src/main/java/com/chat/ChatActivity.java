/*
 * Runs a one-to-one chat screen. It turns pages of RongIM history and live incoming messages into
 * ChatItem rows in messageList, which ChatMessageAdapter draws in an XListView, and it sends text,
 * voice, image, video and dice content back through RongChatManager and RongIMClient. An embedded
 * Weex instance renders a JS page into mContainer, and the activity reports user actions to that
 * page with fireGlobalEventCallback. Each add* builder either appends its row and scrolls, or,
 * when loading is true, only builds the row so loadHistory can prepend a whole page in one step.
 * Typed side lists keep references to voice, red packet, proposal, divorce, relation and dissolve
 * rows so that later replies can update their state. uiHandler is the main-thread channel, shared
 * with the adapter, for voice playback, read receipts, voice calls, delayed text sends, the
 * prohibition countdown and the image preview.
 */
package com.chat;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import sdk.utils.CommonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.weex.WXApplication;
import com.alibaba.weex.WXBaseActivity;
import com.alibaba.weex.extend.adapter.GlideEngine;
import com.alibaba.weex.extend.view.CirclePageIndicator;
import h.b.a.device.KeyboardPopup;
import h.b.a.device.ShowPopupTask;
import app.chat.RongChatManager;
import app.chat.VoiceCallManager;
import app.chat.ui.ImpressionInputListener;
import app.chat.ui.ReportInputListener;
import app.chat.ui.NoOpInputListener;
import app.chat.ui.BlackListDialogListener;
import app.chat.ui.DialogCancelListener;
import com.baoyz.actionsheet.ActionSheet;
import com.bean.ApplyDivorce;
import com.bean.BuildRelation;
import com.bean.CancelDivorce;
import com.bean.DissolveRelation;
import com.bean.ForceDissolveRelation;
import com.bean.HintBuildRelation;
import com.bean.MakeProposal;
import com.bean.PrivateRedPacket;
import com.bean.ReplyBuildRelation;
import com.bean.ReplyDissolveRelation;
import com.bean.ReplyDivorce;
import com.bean.ReplyProposal;
import com.chat.adapter.EmoPageAdapter;
import com.chat.widget.XListView;
import app.chat.ui.ActionClickListener;
import app.chat.ui.ActionSheetClickListener;
import app.chat.ui.AnimatedImageListener;
import app.chat.ui.BackKeyListener;
import app.chat.ui.CameraButtonClickListener;
import app.chat.ui.ChatItem;
import app.chat.ui.ChatItemClickListener;
import app.chat.ui.ChatMessageAdapter;
import app.chat.ui.ChatPermissionCallback;
import app.chat.ui.ChatScrollListener;
import app.chat.ui.ChatTouchListener;
import app.chat.ui.CountdownTimerTask;
import app.chat.ui.DiceSendClickListener;
import com.chatui.EmoLayoutChangeListener;
import com.chatui.EmoPageChangeListener;
import app.chat.ui.EmoticonButtonClickListener;
import app.chat.ui.EmojiItemClickListener;
import app.chat.ui.FinishClickListener;
import app.chat.ui.FollowUserClickListener;
import app.chat.ui.GiftBoardClickListener;
import app.chat.ui.ImageSendClickListener;
import app.chat.ui.InputFocusListener;
import app.chat.ui.LoveValueClickListener;
import com.chatui.MorePanelLayoutListener;
import app.chat.ui.NinePatchChunk;
import app.chat.ui.NoOpClickListener;
import app.chat.ui.PageLoadRunnable;
import app.chat.ui.PlayerCompletionListener;
import app.chat.ui.RandomTopicClickListener;
import app.chat.ui.RedPacketClickListener;
import app.chat.ui.SendButtonTextWatcher;
import app.chat.ui.SendImageCallback;
import app.chat.ui.SendMessageClickListener;
import app.chat.ui.VideoCompressCallback;
import app.chat.ui.VoiceButtonClickListener;
import app.chat.ui.VoiceCallRequestClickListener;
import app.chat.emoji.EmojiGridAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrilin.meetinstarry.R;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener;
import com.luck.picture.lib.interfaces.OnRequestPermissionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import app.permission.core.PermissionManager;
import app.permission.core.PermissionCallback;
import app.permission.core.PermissionRequest;
import app.model.PermissionTips;
import media.pool.MediaInfo;
import sdk.media.audio.base.log.MediaLog;
import app.video.Transcoder;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.RenderContainer;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.component.NestedContainer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The activity is its own Weex render listener: onViewCreated attaches the page view and
 * onRenderSuccess flushes queued gift events. It is also the nested-instance interceptor, the
 * ActionSheet listener for the more menu and the XListView listener. The views below are bound by
 * ButterKnife.bind in onCreate, so they are null before that call.
 */
public class ChatActivity extends WXBaseActivity implements IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor, ActionSheet.ActionSheetListener, XListView.OnXListViewListener {
    @BindView(R.id.ll_actionbar_left)
    public LinearLayout ll_actionbar_left;
    @BindView(R.id.ll_actionbar_right)
    public LinearLayout ll_actionbar_right;

    /**
     * Requests a scroll to the bottom. onResume honors and clears it only when returning from a
     * pause that the image preview did not cause.
     */
    public boolean needsScroll = false;
    /**
     * Screen width in pixels. It is read in onCreate before the first loadHistory because
     * addVoiceMessage sizes voice bubbles from it.
     */
    public int screenWidth = 0;
    /**
     * Upward finger travel, 60dp in pixels. Releasing the speak button beyond this distance
     * cancels the recording instead of sending it.
     */
    public int cancelDistance = 0;

    @BindView(R.id.iv_actionbar_left)
    public ImageView iv_actionbar_left;
    @BindView(R.id.iv_actionbar_right)
    public ImageView iv_actionbar_right;

    @BindView(R.id.tv_actionbar_right)
    public TextView tv_actionbar_right;
    @BindView(R.id.tv_actionbar_love)
    public TextView tv_actionbar_love;
    @BindView(R.id.tv_actionbar_title)
    public TextView tv_actionbar_title;
    @BindView(R.id.ll_actionbar_love)
    public LinearLayout ll_actionbar_love;
    @BindView(R.id.actionbar)
    public RelativeLayout ll_actionbar;


    @BindView(R.id.container)
    public ViewGroup mContainer;

    @BindView(R.id.chat_list)
    public XListView chatList;

    @BindView(R.id.placeHolder)
    public LinearLayout placeHolder;

    @BindView(R.id.ll_prohibit)
    public LinearLayout mLayoutProhibit;
    @BindView(R.id.tv_prohibit_title)
    public TextView mProhibitTitle;
    @BindView(R.id.tv_prohibit_tips)
    public TextView mProhibitTips;
    @BindView(R.id.tv_prohibit_time)
    public TextView mProhibitTime;
    @BindView(R.id.iv_prohibit_refresh)
    public ImageView mProhibitRefreshImage;


    /**
     * Backing list of ChatMessageAdapter, in display order. Builders called with loading false
     * append here, and loadHistory inserts each finished page at index 0.
     */
    public List<ChatItem> messageList = new ArrayList<ChatItem>();
    /**
     * Holds every voice row ever built, including history rows built before they reach
     * messageList. uiHandler code 100 uses it to find a row by id, and stopVoicePlayback uses it
     * to find the row flagged as playing.
     */
    public List<ChatItem> voiceMessages = new ArrayList<ChatItem>();
    /**
     * Red packet rows, keyed by the packet id in text and searched by updateRedPacketState. Rows
     * are registered even while loading, so an opened-packet record later in the same history page
     * can update a packet built earlier.
     */
    public List<ChatItem> redPacketMessages = new ArrayList<ChatItem>();
    /**
     * Proposal rows keyed by the proposal id in text, searched by updateProposalReply. Divorce,
     * relation and dissolve rows are kept the same way in the next three lists.
     */
    public List<ChatItem> proposalMessages = new ArrayList<ChatItem>();
    public List<ChatItem> divorceMessages = new ArrayList<ChatItem>();
    public List<ChatItem> relationMessages = new ArrayList<ChatItem>();
    public List<ChatItem> dissolveMessages = new ArrayList<ChatItem>();
    /**
     * showGiftInfo payloads collected by queueGiftInfo while isRendered is false. onRenderSuccess
     * fires them in order and then clears the list.
     */
    public List<HashMap> pendingGiftMaps = new ArrayList<HashMap>();
    /**
     * Image URLs in the order the image rows were built. uiHandler code 105 opens the preview at
     * the tapped URL's index in this list.
     */
    public List<String> imageUrls = new ArrayList<String>();
    /**
     * Source of ChatItem ids. Each builder takes the current value and increments it, so ids are
     * unique within this activity; code 100 receives such an id in arg1.
     */
    public int messageCounter = 0;

    public String url;
    public String myAvatar;
    public String myNick;
    public String myAvatarFrameUrl;
    public String myGender;
    public String otherAvatar;
    public String otherAvatarFrameUrl;
    public String otherNick;
    public String otherGender;
    public String remark;
    public String chatBkgImage;
    public int chatType;
    public boolean isTop;


    public ChatMessageAdapter chatAdapter;

    public String targetId;
    /**
     * Number of rows requested per history page. It starts at 10, and each loadHistory adds PAGE
     * while it is under 100, so requests go 10, 20, ... up to 100 and then stay there.
     */
    public int pageSize = 10;
    /**
     * History cursor handed to buildConversationSummary. It is -1 on the first call and afterwards
     * the oldestMsgId that the previous page returned.
     */
    public int oldestMsgId = -1;
    /**
     * Set once buildConversationSummary reports a negative oldest id. After that, later pulls only
     * close the refresh header.
     */
    public boolean noMoreHistory = false;



    /**
     * Last text passed to setLoveText, which shows it in the action bar's love area.
     */
    public String loveText;


    /**
     * Intimacy value from the area3 extra. Below RongChatManager's voiceIntimacyLimit the speak
     * button refuses to record unless isVip is set.
     */
    public int intimacy = 0;


    /**
     * When hasFollowTip is set, an incoming follow message replaces the follow button's text with
     * followTip.
     */
    public boolean hasFollowTip = false;
    public String followTip = null;


    /**
     * While this is true and the user is not VIP, pressing the speak button only shows a toast.
     * onIncomingMessage clears it for any message from this partner that carries an extra.
     */
    public boolean greetingPending = false;
    /** 1 when the chat shows its own background (set by WXMessageModule.setChatBkgMode). */
    public int chatBkgMode;

    @BindView(R.id.chat_follow_bar)
    public LinearLayout chatFollowLayout;


    @BindView(R.id.chat_follow_tips)
    public TextView chatFollowTips;


    @BindView(R.id.chat_follow_btn)
    public Button chatFollowBtn;


    /**
     * Offset used by scrollToBottom: -80dp in pixels. It is computed on the first scroll and then
     * kept; -1 means it has not been computed yet.
     */
    public int listOffset = -1;


    /**
     * Seconds counted by recordTicker for the on-screen timer. It is reset on each press and each
     * release of the speak button.
     */
    public int recordSeconds = 0;
    /**
     * Recorder for the current press. It is null between recordings because releaseRecorder nulls
     * it, and updateRecordAmplitude stops polling once it is null.
     */
    public MediaRecorder mediaRecorder = null;
    /**
     * Player for voice rows, created on first use and then reused. releaseResources releases it
     * and sets it to null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * True while some voice row is playing. Code 100 and onPause use it to stop the previous clip
     * first.
     */
    public boolean isPlayingVoice = false;


    /**
     * Animation of the record indicator, when one is available. updateRecordAmplitude starts it
     * above 44 dB and stops it otherwise.
     */
    public Animatable recordAnimation;
    /**
     * Kept so releaseResources can dismiss the popup.
     */
    public PopupWindow keyboardPopup = null;


    /**
     * While either panel is open, the back key asks the JS page to close it instead of finishing.
     * The code shown here never resets these flags itself.
     */
    public boolean giftBoardOpen = false;
    public boolean redPacketOpen = false;


    /**
     * File URI of the current recording in the cache directory. Each press gets a fresh random
     * .amr name.
     */
    public Uri recordUri;


    /**
     * Time of the last text send attempt that passed the empty check.
     */
    public long lastSendTime;
    /**
     * Reset to 0 when the action sheet closes.
     */
    public int openSheets;


    /**
     * Set to 2 by hideRoseLayout.
     */
    public int guideStep = 0;


    /**
     * Decides whether rows from the partner (from 1) scroll the list. The user's own rows always
     * scroll to the bottom.
     */
    public boolean autoScroll = true;


    /**
     * Single timer shared by all prohibition countdowns. setProhibitState(2) schedules a new task
     * on it each time.
     */
    public Timer countdownTimer = new Timer();
    /**
     * Set from the time argument of setProhibitState(2). Code 104 shows this value, and when it
     * reads 0 there the overlay hides.
     */
    public int countdownSeconds = 0;


    /**
     * wasPaused is set by an onPause that is not finishing; isPickerShowing is set before the
     * image preview opens. onResume reloads the conversation only when the first is true and the
     * second false, then clears both.
     */
    public boolean wasPaused = false;
    public boolean isPickerShowing = false;


    @BindView(R.id.chat_bgk)
    public SimpleDraweeView mChatBgk;

    @BindView(R.id.ll_chat_add_more)
    public LinearLayout layout_more;
    @BindView(R.id.layout_emo)
    public LinearLayout layout_emo;
    @BindView(R.id.layout_rose)
    public LinearLayout mLayoutRose;
    @BindView(R.id.tv_rose)
    public TextView mRoseTextView;
    @BindView(R.id.im_rose)
    public SimpleDraweeView mRoseImageView;
    @BindView(R.id.btn_chat_emo)
    public Button mChatEmoBtn;
    @BindView(R.id.btn_chat_more)
    public Button mChatMoreButton;
    @BindView(R.id.btn_speak)
    public Button mSpeakButton;
    @BindView(R.id.send_button)
    public Button mChatSendBtn;
    @BindView(R.id.btn_chat_voice)
    public Button mVoiceButton;


    @BindView(R.id.edit_text_area)
    public LinearLayout editTextArea;


    @BindView(R.id.edit_text)
    public EditText editText;

    @BindView(R.id.btn_chat_image)
    public Button mChatImageButton;
    @BindView(R.id.btn_chat_camera)
    public Button mChatCameraButton;
    @BindView(R.id.btn_chat_phone)
    public Button mChatPhoneButton;
    @BindView(R.id.btn_chat_gift)
    public RelativeLayout mChatGiftButton;
    @BindView(R.id.btn_chat_gift_charge)
    public ImageView mChatGiftCharge;


    @BindView(R.id.ll_chat_add_topic)
    public LinearLayout layout_chat_more_topic;
    @BindView(R.id.ll_chat_send_red)
    public LinearLayout layout_chat_send_red;
    @BindView(R.id.ll_chat_add_dice)
    public LinearLayout layout_chat_more_dice;


    @BindView(R.id.layout_bottom_giftguide_row)
    public LinearLayout mLayouGiftGuideRow;
    @BindView(R.id.layout_red_password)
    public LinearLayout mLayouRedPassword;
    @BindView(R.id.red_password_text)
    public TextView mRedPasswordText;


    @BindView(R.id.layout_chat_record)
    public LinearLayout mRecordLayout;
    @BindView(R.id.chat_voice_record)
    public SimpleDraweeView mChatVoiceFrescoImage;
    @BindView(R.id.layout_chat_record_bg)
    public LinearLayout mRecordLayoutBg;
    @BindView(R.id.chat_voice_tips)
    public TextView mRecordTips;
    @BindView(R.id.layout_chat_record_toast)
    public LinearLayout mRecordToastLayout;

    @BindView(R.id.tv_record_time)
    public TextView mRecordTime;


    @BindView(R.id.layout_emo_pager)
    public ViewPager mEmoViewPager;
    /**
     * Keys of the application's expression map, copied in onCreate. It stays null when the map is
     * null.
     */
    public List<String> wxKeys;
    /**
     * Page the emoji pager opens on.
     */
    public int emoPageIndex = 0;

    /**
     * Set by the first releaseResources call, so the cleanup runs once even though both onPause
     * and onDestroy call it. It also stops showToast.
     */
    public boolean isDestroyed = false;

    /**
     * Name of the user's own chat bubble, also used as download URL and cache key; empty means the
     * default bubble. The three colors come from parseBubbleStyle and the bitmap from the cache.
     * Chunk and padding are set only when that bitmap is a nine-patch.
     */
    public String myBubble = "";
    public Bitmap myBubbleBitmap = null;
    public String myBubbleColor1 = "";
    public String myBubbleColor2 = "";
    public String myBubbleColor3 = "";
    public byte[] myBubbleChunk = null;
    public Rect myBubblePadding = null;

    /**
     * The partner's bubble, with the same meanings. onCreate appends ".rev" to this name after the
     * colors have been parsed.
     */
    public String otherBubble = "";
    public Bitmap otherBubbleBitmap = null;
    public String otherBubbleColor1 = "";
    public String otherBubbleColor2 = "";
    public String otherBubbleColor3 = "";
    public byte[] otherBubbleChunk = null;
    public Rect otherBubblePadding = null;

    /**
     * The running countdown task, or null. It is cancelled when the countdown ends, on pause, when
     * a new countdown starts and on release.
     */
    public TimerTask countdownTask = null;

    public static final int defaultCode = 0;

    /**
     * Weex instance created in onCreate. Most user actions reach the JS page through its
     * fireGlobalEventCallback.
     */
    public WXSDKInstance wxInstance;

    /**
     * Becomes true in onRenderSuccess. Until then queueGiftInfo queues gift payloads instead of
     * firing them.
     */
    public Boolean isRendered = Boolean.FALSE;

    public HashMap pendingData = new HashMap<>();

    /**
     * The url extra parsed as a Uri.
     */
    public Uri sourceUri = null;

    /**
     * Lifts the greeting and intimacy checks on the speak button.
     */
    public boolean isVip;

    /**
     * Main-thread handler, also passed to ChatMessageAdapter. Message codes: 100 plays or stops a
     * voice row (arg1 is the row id, arg2 > 0 marks it listened), 101 marks a row read (obj is the
     * ChatItem), 102 starts a voice call (obj is the call content), 103 sends text (obj is the
     * text, arg1 > 0 means wave), 104 is a countdown tick, 105 opens the image preview (obj is the
     * URL).
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 100: {
                    // play or stop a voice message
                    int itemId = message.arg1;
                    // Looks up the row by ChatItem id among the voice rows. An unknown id does
                    // nothing.
                    ChatItem voiceItem = null;
                    for (int i = 0; i < voiceMessages.size(); i++) {
                        ChatItem item = voiceMessages.get(i);
                        if (item.id == itemId) {
                            voiceItem = item;
                            break;
                        }
                    }
                    if (voiceItem == null) {
                        break;
                    }
                    // Tapping the row that is already playing stops it and resets the player for
                    // the next clip.
                    if (voiceItem.playing) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                        voiceItem.playing = false;
                        isPlayingVoice = false;
                        if (voiceItem.viewRef != null) {
                            chatAdapter.refreshVoiceState(voiceItem);
                        }
                        break;
                    }
                    // If a different clip is playing, it is stopped first; stopVoicePlayback
                    // clears that row's playing flag and refreshes its view.
                    if (isPlayingVoice) {
                        stopVoicePlayback();
                    }
                    int markListened = message.arg2;
                    String voiceUrl = voiceItem.text;
                    if (voiceUrl == null) {
                        break;
                    }
                    // strip the "file://" prefix
                    String path = voiceUrl.substring(7);
                    // Only AMR files are played, which is the format the speak button records.
                    // Other paths are ignored.
                    if (!path.contains(".amr")) {
                        break;
                    }
                    // The player is created once and kept for later clips.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    } else if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    try {
                        // A clip that failed to prepare leaves the player in its error state.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // The completion listener is registered again after start on every play,
                        // and PlayerCompletionListener receives the activity.
                        mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(ChatActivity.this));
                        isPlayingVoice = true;
                        voiceItem.playing = true;
                        WeakReference<View> viewRef = voiceItem.viewRef;
                        if (viewRef != null) {
                            View view = viewRef.get();
                            if (view != null) {
                                // Rows with side 0 are drawn by ChatAcceptViewHolder and rows with
                                // side 1 by ChatSendViewHolder. The view's tag is cast to that
                                // holder.
                                if (voiceItem.side == 0) {
                                    ((ChatAcceptViewHolder) view.getTag()).loadVoiceAcceptDrawable();
                                } else if (voiceItem.side == 1) {
                                    ((ChatSendViewHolder) view.getTag()).setVoiceAnimatedIcon();
                                }
                            }
                        }
                        // Stores the listened flag in RongIM. messageId must parse as an integer;
                        // otherwise the catch below swallows the NumberFormatException after
                        // playback has already started.
                        if (markListened > 0) {
                            int messageId = Integer.parseInt(voiceItem.messageId);
                            io.rong.imlib.model.Message.ReceivedStatus status = new io.rong.imlib.model.Message.ReceivedStatus(1);
                            status.setListened();
                            RongIMClient.getInstance().setMessageReceivedStatus(messageId, status, null);
                            voiceItem.listened = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Marks a message read in RongIM and sets listened to 1 locally. A null obj is
                // ignored.
                case 101: {
                    ChatItem item = (ChatItem) message.obj;
                    if (item == null) {
                        break;
                    }
                    int messageId = Integer.parseInt(item.messageId);
                    io.rong.imlib.model.Message.ReceivedStatus status = new io.rong.imlib.model.Message.ReceivedStatus(1);
                    status.setRead();
                    RongIMClient.getInstance().setMessageReceivedStatus(messageId, status, null);
                    item.listened = 1;
                    break;
                }
                // Places a voice call. It opens VoiceCallActivity from the registered chat
                // activity, sends the request with the voice_call_req tag that the receiving
                // side's onIncomingMessage recognizes, and starts the call manager. The system row
                // is added even when no chat activity is registered.
                case 102: {
                    String callContent = (String) message.obj;
                    VoiceCallManager callManager = VoiceCallManager.getInstance();
                    if (RongChatManager.getInstance().chatActivity != null) {
                        callManager.active = true;
                        Intent intent = new Intent(RongChatManager.getInstance().chatActivity, VoiceCallActivity.class);
                        intent.putExtra("isCalling", true);
                        intent.putExtra("targetNick", otherNick);
                        intent.putExtra("targetAvatar", otherAvatar);
                        RongChatManager.getInstance().chatActivity.startActivity(intent);
                        RongChatManager.getInstance().sendMessageWithPush(callContent, targetId, "voice_call_req", "正在语音呼叫", null);
                        callManager.startCalling();
                    }
                    addSystemMessage("语音呼叫对方 " + CommonUtils.formatTime(System.currentTimeMillis()), false);
                    break;
                }
                // Sends text handed over from another component; arg1 > 0 selects the wave
                // greeting form.
                case 103:
                    sendTextMessage((String) message.obj, message.arg1 > 0);
                    break;
                // Countdown tick: shows countdownSeconds, and at 0 hides the overlay and cancels
                // the task.
                case 104: {
                    if (mProhibitTime != null) {
                        mProhibitTime.setText(countdownSeconds + "s");
                    }
                    if (countdownSeconds == 0) {
                        setProhibitState(0, 0);
                        if (countdownTask != null) {
                            countdownTask.cancel();
                            countdownTask = null;
                        }
                    }
                    break;
                }
                // Opens the preview. A URL found in imageUrls opens the whole list at its
                // position; an unknown URL opens a one-item list at 0. isPickerShowing keeps the
                // following onResume from reloading the conversation.
                case 105: {
                    // open the image preview
                    Object obj = message.obj;
                    if (obj == null) {
                        return;
                    }
                    String imageUrl = (String) obj;
                    if (isFinishing()) {
                        break;
                    }
                    int index = imageUrls.indexOf(imageUrl);
                    List list;
                    if (index < 0) {
                        list = new ArrayList<>(Arrays.asList(new String[]{imageUrl}));
                        index = 0;
                    } else {
                        list = imageUrls;
                    }
                    isPickerShowing = true;
                    cc.shinichi.library.ImagePreview preview = cc.shinichi.library.ImagePreview.InnerClass.instance;
                    preview.setContext(ChatActivity.this);
                    preview.index = index;
                    preview.setImageList(list);
                    preview.k = true;
                    preview.l = true;
                    preview.h = false;
                    preview.start();
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Binds views, reads the conversation extras, creates the Weex instance, wires listeners and
     * loads the first history page. The order matters: loadHistory needs chatAdapter and
     * screenWidth, and the bubble names must be read before loadBubbleImages runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, nothing below runs, so no layout is set
        // or bound.
        if (savedInstanceState != null) {
            return;
        }
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        // Pulling down is enabled for older history; pull-up and automatic loading are turned off.
        chatList.setPullRefreshEnable(true);
        chatList.setPullLoadEnable(false);
        chatList.setAutoLoadEnable(false);
        chatList.setXListViewListener(this);
        chatList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Intent intent = getIntent();

        // area1 shows the follow bar. area2 shows the gift guide row with the rose and hides the
        // red packet password row. area3 is the intimacy value, and area4 is the partner's bubble
        // name.
        if (intent.getBooleanExtra("area1", false)) {
            chatFollowLayout.setVisibility(View.VISIBLE);
        }

        if (intent.getBooleanExtra("area2", false)) {
            mLayouGiftGuideRow.setVisibility(View.VISIBLE);
            mLayoutRose.setVisibility(View.VISIBLE);
            mLayouRedPassword.setVisibility(View.GONE);
        }

        intimacy = intent.getIntExtra("area3", 0);

        otherBubble = intent.getStringExtra("area4");
        // Colors are parsed before ".rev" is appended, because parseBubbleStyle reads the part
        // after the last dot, which would be "rev" afterwards. loadBubbleBitmap and
        // downloadBubbleImage use the suffixed name.
        if (otherBubble != null && !otherBubble.isEmpty()) {
            parseBubbleStyle(otherBubble, 2);
            otherBubble = otherBubble + ".rev";
        }
        myBubble = intent.getStringExtra("myBubble");
        if (myBubble != null && !myBubble.isEmpty()) {
            parseBubbleStyle(myBubble, 1);
        }

        url = intent.getStringExtra("url");
        sourceUri = Uri.parse(url);

        targetId = intent.getStringExtra("targetId");
        myAvatar = intent.getStringExtra("myAvatar");
        myNick = intent.getStringExtra("myNick");
        myGender = intent.getStringExtra("myGender");
        otherAvatar = intent.getStringExtra("otherAvatar");
        otherNick = intent.getStringExtra("nick");
        otherGender = intent.getStringExtra("otherGender");
        myAvatarFrameUrl = intent.getStringExtra("myAvatarFrameUrl");
        otherAvatarFrameUrl = intent.getStringExtra("otherAvatarFrameUrl");
        remark = intent.getStringExtra("remark");
        isTop = intent.getBooleanExtra("isTop", false);
        // A non-empty remark replaces the nickname as the title. remark must not be null at this
        // point.
        if (remark.length() > 0) {
            setTitleText(remark);
        } else {
            setTitleText(otherNick);
        }
        // Cached bubble bitmaps load now. Missing ones start a download, which calls
        // loadBubbleImages(false) when it finishes.
        loadBubbleImages(true);

        // The Weex instance renders into its own RenderContainer. This activity receives the
        // view-created and render callbacks and intercepts nested instances.
        if (wxInstance == null) {
            RenderContainer renderContainer = new RenderContainer(this);
            wxInstance = new WXSDKInstance(this);
            wxInstance.setRenderContainer(renderContainer);
            wxInstance.registerRenderListener(this);
            wxInstance.setNestedInstanceInterceptor(this);
        }
        if (mContainer != null) {

            // PageLoadRunnable is posted to the container's queue, so it runs on a later
            // main-thread pass after onCreate returns.
            mContainer.post(new PageLoadRunnable(ChatActivity.this));
        }
        // Forwards the create step of the lifecycle to Weex; onDestroy forwards the destroy step.
        wxInstance.onActivityCreate();
        screenWidth = CommonUtils.getScreenWidth(this);
        cancelDistance = CommonUtils.dpToPx(this, 60.0F);

        chatFollowBtn.setOnClickListener(new FollowUserClickListener(this));
        // The adapter shares messageList and receives uiHandler, through which rows send the codes
        // handled above.
        chatAdapter = new ChatMessageAdapter(this, messageList, uiHandler);
        chatList.setAdapter(chatAdapter);
        chatList.setOnScrollListener(new ChatScrollListener(this));
        chatList.setOnItemClickListener(new ChatItemClickListener(this));

        ll_actionbar_love.setOnClickListener(new LoveValueClickListener(this));

        iv_actionbar_left.setImageResource(R.drawable.nav_icon_return);
        iv_actionbar_left.setOnClickListener(new FinishClickListener(this));

        ll_actionbar.setBackgroundColor(Color.rgb(22,24,35));
        iv_actionbar_right.setVisibility(View.VISIBLE);
        iv_actionbar_right.setImageResource(R.drawable.icon_more);
        tv_actionbar_right.setVisibility(View.GONE);
        ll_actionbar_right.setOnClickListener(new ActionSheetClickListener(this));

        // Paging starts at the newest messages with a 10-row page.
        pageSize = 10;
        oldestMsgId = -1;
        loadHistory();

        if (WXApplication.instance.getExpressionMap() != null && WXApplication.instance.getExpressionMap().keySet() != null) {
            Set<String> set = WXApplication.instance.getExpressionMap().keySet();
            wxKeys = new ArrayList<String>();
            wxKeys.addAll(set);
        }

        // Builds four emoji pages, each a seven-column grid whose EmojiGridAdapter receives the
        // page index. Every page gets its own touch listener and item click listener of the same
        // two types.
        ArrayList<View> pageViews = new ArrayList<View>();
        for (int i = 0; i < 4; i++) {
            GridView view = new GridView(this);
            view.setNumColumns(7);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(30);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            EmojiGridAdapter adapter = new EmojiGridAdapter(this, i);
            view.setAdapter(adapter);
            view.setOnTouchListener(new ChatTouchListener(this));
            view.setOnItemClickListener(new EmojiItemClickListener(this));
            pageViews.add(view);
        }

        PagerAdapter emoPageAdapter = new EmoPageAdapter(pageViews);
        mEmoViewPager.setAdapter(emoPageAdapter);
        mEmoViewPager.setCurrentItem(emoPageIndex);

        CirclePageIndicator emoPageIndi = findViewById(R.id.emo_indicator);
        emoPageIndi.setViewPager(mEmoViewPager);

        emoPageAdapter.notifyDataSetChanged();

        // The emoji panel starts hidden; emoChatButtonOnClick shows it.
        layout_emo.setVisibility(View.GONE);
        layout_emo.addOnLayoutChangeListener(new EmoLayoutChangeListener(this));
        emoPageIndi.setOnPageChangeListener(new EmoPageChangeListener(this));

        mChatImageButton.setOnClickListener(new ImageSendClickListener(this));
        mChatCameraButton.setOnClickListener(new CameraButtonClickListener(this));
        mChatPhoneButton.setOnClickListener(new VoiceCallRequestClickListener(this));
        mChatGiftButton.setOnClickListener(new GiftBoardClickListener(this));

        layout_chat_more_topic.setOnClickListener(new RandomTopicClickListener(this));


        layout_chat_send_red.setOnClickListener(new RedPacketClickListener(this));


        layout_chat_more_dice.setOnClickListener(new DiceSendClickListener(this));


        editText.setOnKeyListener(new BackKeyListener(this));
        editText.addTextChangedListener(new SendButtonTextWatcher(this));
        editText.setOnFocusChangeListener(new InputFocusListener(this));
        mChatSendBtn.setOnClickListener(new SendMessageClickListener(this));
        mChatMoreButton.setOnClickListener(new ActionClickListener(this));
        mChatEmoBtn.setOnClickListener(new EmoticonButtonClickListener(this));
        mVoiceButton.setOnClickListener(new VoiceButtonClickListener(this));
        // speakTouchListener is set by a field initializer, so it already exists when onCreate
        // runs.
        mSpeakButton.setOnTouchListener(speakTouchListener);
        layout_more.addOnLayoutChangeListener(new MorePanelLayoutListener(this));
        mLayoutProhibit.setOnClickListener(new NoOpClickListener(this));

        // Registers this screen with RongChatManager. Code 102 uses the registration to start the
        // call screen, and releaseResources removes it.
        RongChatManager.getInstance().chatActivity = this;


        AnimatedImageListener animatedImageListener = new AnimatedImageListener(this);


        // The record indicator is an animated resource played by Fresco with autoplay on.
        // AnimatedImageListener receives the controller callbacks.
        Uri uri = CommonUtils.getResourceUri(this, R.drawable.chat_voice_record);
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setUri(uri);
        controllerBuilder.setAutoPlayAnimations(true);
        controllerBuilder.setControllerListener(animatedImageListener);
        DraweeController controller = controllerBuilder.build();
        mChatVoiceFrescoImage.setController(controller);


        KeyboardPopup popup = new KeyboardPopup(this);
        // The popup is shown from a post on the decor view so it runs once the window is attached.
        // It is kept in keyboardPopup and dismissed in releaseResources.
        if (!popup.isShowing()) {
            View decor = popup.activity.getWindow().getDecorView();
            decor.post(new ShowPopupTask(popup, decor));
        }
        popup.listener = new KeyboardHeightListener(this);
        keyboardPopup = popup;


        // The loading overlay stays until something calls setProhibitState with another state.
        setProhibitState(1, 0);
    }


    @Override
    public void onResume() {
        super.onResume();
        // After a real pause that the preview did not cause, shows the loading overlay again and
        // asks the JS page to fetch the conversation info.
        if (wasPaused && !isPickerShowing) {

            setProhibitState(1, 0);
            if (wxInstance != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("enterChat", Boolean.TRUE);
                wxInstance.fireGlobalEventCallback("fetchConversationInfo", params);
            }
            if (needsScroll) {
                scrollToBottom();
                needsScroll = false;
            }
        }
        // Both flags are cleared on every resume, so returning from the preview suppresses only
        // one reload.
        isPickerShowing = false;
        wasPaused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows are redrawn whenever the screen starts again.
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A running prohibition countdown is dropped on pause and the overlay is hidden. A later
        // resume after a plain pause shows the loading state and refetches.
        if (countdownSeconds > 0) {
            setProhibitState(0, 0);
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }
        }
        // Voice playback never continues in the background.
        if (isPlayingVoice) {
            stopVoicePlayback();
        }

        // When finishing, resources are freed right away; otherwise wasPaused tells onResume to
        // refresh. Any error from the cleanup is swallowed.
        if (isFinishing()) {
            try {
                releaseResources();
            } catch (Throwable e) {
            }
        } else {
            wasPaused = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // releaseResources is called again here; the isDestroyed flag makes it a no-op if onPause
        // has already run it.
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
        try {
            releaseResources();
        } catch (Throwable e) {
        }

    }

    /**
     * Frees what the screen holds. It unregisters from RongChatManager, sets mContainer to null,
     * stops a running record animation, dismisses the keyboard popup, releases the player, cancels
     * the countdown and clears the CommonUtils cache.
     */
    public final void releaseResources() {
        if (isDestroyed) {
            return;

        }
        isDestroyed = true;
        RongChatManager.getInstance().chatActivity = null;

        mContainer = null;
        if (recordAnimation != null && recordAnimation.isRunning()) {
            recordAnimation.stop();
            recordAnimation = null;
        }
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        CommonUtils.clearCache();
    }

    @Override
    public void onBackPressed() {
        // An open gift or red packet panel gets a close event for the JS page, and the key press
        // is consumed. The screen finishes only when both panels are closed.
        if (giftBoardOpen) {
            wxInstance.fireGlobalEventCallback("closeGiftBoard", null);

            return;
        }
        if (redPacketOpen) {
            wxInstance.fireGlobalEventCallback("closeRedPacket", null);

            return;
        }

        finish();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The page's root view is added once; a view that already has a parent is left where it
        // is.
        if (view.getParent() == null) {
            mContainer.addView(view);
        }
        mContainer.requestLayout();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // From here on, gift info goes straight to the page. The queue is replayed in order, and
        // null entries are skipped.
        isRendered = Boolean.TRUE;

        for (int i = 0; i < pendingGiftMaps.size(); i++) {
            HashMap m = pendingGiftMaps.get(i);
            if (m != null) {
                wxInstance.fireGlobalEventCallback("showGiftInfo", m);
            }
        }
        pendingGiftMaps.clear();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }


    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {

    }

    /**
     * Looks up a recalled message by id. When it belongs to this conversation, its id and send
     * time go to the page as recallMessage; lookup errors are ignored.
     */
    public void fetchRecalledMessage(int msgId) {
        RongIMClient.getInstance().getMessage(msgId, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                if (message != null && targetId.equals(message.getTargetId())) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("messageId", message.getMessageId());
                    map.put("time", message.getSentTime());
                    wxInstance.fireGlobalEventCallback("recallMessage", map);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * A null or empty text leaves the love area as it was.
     */
    public final void setLoveText(String text) {
        loveText = text;
        if (text != null && text.length() > 0) {
            ll_actionbar_love.setVisibility(View.VISIBLE);
            tv_actionbar_love.setText(loveText);
        }
    }

    /**
     * Builds a recall notice without appending it (loading true) and puts it in the slot of the
     * row with the same messageId. from 1 names the partner, and any other value the user. If no
     * row matches, nothing changes, although the counter has still advanced.
     */
    public void replaceRecalledMessage(int messageId, int from) {
        String recallTips = null;
        if (from == 1) {
            recallTips = "\"" + otherNick + "\" 撤回了一条消息";
        } else {
            recallTips = "你撤回了一条消息";
        }
        ChatItem msg = addSystemMessage(recallTips, true);
        String key = messageId + "";
        for (int i = 0; i < messageList.size(); i++) {
            String itemMessageId = messageList.get(i).messageId;
            if (itemMessageId != null && itemMessageId.equals(key)) {
                messageList.set(i, msg);
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Returns from voice mode to text mode: the speak button hides, and the input field and emoji
     * button show again.
     */
    public final void hideSpeakButton() {
        if (mSpeakButton.getVisibility() == View.VISIBLE) {
            mSpeakButton.setVisibility(View.GONE);
            mVoiceButton.setBackgroundResource(R.drawable.btn_chat_voice_selector);
        }
        editText.setVisibility(View.VISIBLE);
        mChatEmoBtn.setVisibility(View.VISIBLE);
    }

    public final void hideEmoPanel() {
        if (layout_emo.getVisibility() == View.VISIBLE) {
            layout_emo.setVisibility(View.GONE);
            mChatEmoBtn.setBackgroundResource(R.mipmap.chat_emo_normal);
        }
    }

    /** The sheet is closed: the more button may open it again. */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        openSheets = 0;
    }

    /**
     * Sheet items (their titles are those ActionSheetClickListener sets): 3 writes an impression,
     * 5 reports the partner, 6 asks before blacklisting; the JS page handles the events.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indexes 0 to 2 and 4 do nothing here. The dialog titles and button texts are left empty.
        if (index == 3) {
            InputDialog.build(this).setTitle("").setOkButton("", new ImpressionInputListener(this))
                    .setCancelButton("", new NoOpInputListener(this)).show();
        } else if (index == 5) {
            InputDialog.build(this).setTitle("").setOkButton("", new ReportInputListener(this))
                    .setCancelButton("", new NoOpInputListener(this)).show();
        } else if (index == 6) {
            MessageDialog.build(this).setTitle("").setOkButton("", new BlackListDialogListener(this))
                    .setCancelButton("", new DialogCancelListener(this)).show();
        }
    }

    /** Hands the keyboard height from the KeyboardPopup on to the chat. */
    public static class KeyboardHeightListener implements KeyboardPopup.KeyboardListener {
        public final ChatActivity chatActivity;

        public KeyboardHeightListener(ChatActivity chatActivity) {
            this.chatActivity = chatActivity;
        }
    }

    /** The placeholder under the input takes the keyboard's height, and the list scrolls to its end. */
    public void onKeyboardHeightChanged(int height) {
        setPlaceholderHeight(height);
        if (height > 0) {
            scrollToBottom();
        }
    }

    /**
     * Sets the placeholder height at once, but requests layout 20 ms later on uiHandler. Without
     * layout params there is nothing to resize.
     */
    public final void setPlaceholderHeight(int height) {
        if (placeHolder.getLayoutParams() == null) {
            return;
        }
        placeHolder.getLayoutParams().height = height;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                placeHolder.requestLayout();
            }
        }, 20);
    }

    /** Back to the plain text input: panels, speak button and keyboard closed. */
    public void resetInputArea() {
        collapsePanels();
        hideSpeakButton();
        hideKeyboard();
    }

    /**
     * Closes both panels and frees the reserved space, but only while the placeholder has a
     * height. With height 0 no panel space is reserved, so the call returns early and leaves focus
     * and buttons untouched.
     */
    public void collapsePanels() {
        if (placeHolder == null) {
            return;
        }
        if (placeHolder.getLayoutParams() == null) {
            return;
        }
        if (placeHolder.getLayoutParams().height == 0) {
            return;
        }

        editText.clearFocus();

        layout_emo.setVisibility(View.GONE);
        layout_more.setVisibility(View.GONE);

        mChatEmoBtn.setBackgroundResource(R.mipmap.chat_emo_normal);
        mChatMoreButton.setBackgroundResource(R.mipmap.chat_more_add_normal);


        setPlaceholderHeight(0);
    }

    /**
     * Amount pageSize grows by after each loaded history page.
     */
    private static final int PAGE = 10;

    /**
     * state 0 hides the overlay, 1 shows loading, 2 shows the conduct notice with a countdown of
     * time seconds, and 3 shows a network error with a retry image. Any other value changes
     * nothing.
     */
    public void setProhibitState(final int state, final int time) {
        if (mLayoutProhibit == null) {
            return;
        }

        switch (state) {
            case 0:
                mLayoutProhibit.setVisibility(View.GONE);
                break;
            case 1:
                mProhibitTips.setText("加载中，请稍候...");
                mProhibitTitle.setVisibility(View.GONE);
                mProhibitTime.setVisibility(View.GONE);
                mProhibitRefreshImage.setVisibility(View.GONE);
                mLayoutProhibit.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The input panels close before the notice is shown.
                collapsePanels();
                mProhibitTitle.setVisibility(View.VISIBLE);
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                String str = "提示：月光小镇严厉打击低俗、色情、诈骗等违法违规内容，聊天时请自觉遵守《用户行为规范》，维护平台秩序。";
                spannableBuilder.append(str);
                ClickableSpan span = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        wxInstance.fireGlobalEventCallback("openUserCon", null);
                    }
                };
                // the span covers 《用户行为规范》
                spannableBuilder.setSpan(span, 35, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mProhibitTitle.setMovementMethod(LinkMovementMethod.getInstance());
                mProhibitTitle.setHighlightColor(getResources().getColor(android.R.color.transparent));
                mProhibitTitle.setText(spannableBuilder);

                mProhibitTips.setVisibility(View.GONE);
                mProhibitTime.setVisibility(View.VISIBLE);
                mProhibitRefreshImage.setVisibility(View.GONE);
                mLayoutProhibit.setVisibility(View.VISIBLE);

                countdownSeconds = time;
                // A scheduled task cannot be scheduled again, so a running countdown is replaced.
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                countdownTask = new CountdownTimerTask(ChatActivity.this);
                // First tick at once, then one every second; TimerTask work runs on the timer's
                // own thread.
                countdownTimer.schedule(countdownTask, 0, 1000);
                break;
            case 3:
                mProhibitTitle.setVisibility(View.GONE);
                mProhibitTips.setText("数据请求失败，请检查网络");
                mProhibitTime.setVisibility(View.GONE);
                mProhibitRefreshImage.setVisibility(View.VISIBLE);
                mLayoutProhibit.setVisibility(View.VISIBLE);
                // Retry goes back to the loading state and asks the page again. The click listener
                // is replaced each time state 3 is shown.
                mProhibitRefreshImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setProhibitState(1, 0);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("enterChat", Boolean.TRUE);
                        wxInstance.fireGlobalEventCallback("fetchConversationInfo", params);
                    }
                });

                break;
        }

    }

    /**
     * Opening the more panel closes the emoji panel and voice mode and takes focus from the input.
     * Closing it gives focus back.
     */
    public final void toggleMorePanel() {
        scrollToBottom();
        hideSpeakButton();
        hideEmoPanel();

        if (layout_more.getVisibility() == View.GONE) {
            layout_more.setVisibility(View.VISIBLE);
            mChatMoreButton.setBackgroundResource(R.mipmap.chat_more_add_select);
            editText.clearFocus();
        } else {
            hideMorePanel();
            editText.requestFocus();
        }
    }

    public final void hideMorePanel() {
        if (layout_more.getVisibility() == View.VISIBLE) {
            layout_more.setVisibility(View.GONE);
            mChatMoreButton.setBackgroundResource(R.mipmap.chat_more_add_normal);
        }
    }

    public final void hideFollowLayout() {
        chatFollowLayout.setVisibility(View.GONE);
    }

    /**
     * Positions the last row listOffset pixels from the list's top; with the negative offset, its
     * top sits above the list's top edge. An empty list is left alone, and any exception is
     * ignored.
     */
    public final void scrollToBottom() {
        if (messageList.size() > 0) {
            if (listOffset < 0) {
                listOffset = CommonUtils.dpToPx(this, 80.0F) * -1;
            }
            try {
                if (chatList != null) {
                    chatList.setSelectionFromTop(messageList.size() - 1, listOffset);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a text row. from 1 is the partner: side 0, partner avatar and partner bubble. Any
     * other value is the user: side 1. state carries the sender's bubble name, status the send
     * status, and relationType the style (0 plain, 1 wave greeting, 2 letter reply). With loading
     * true the row is only returned; otherwise it is appended, redrawn and scrolled to when it is
     * the user's own row or autoScroll is set. Example: from 1 with autoScroll false adds the row
     * without moving the list.
     */
    public ChatItem addTextMessage(String text, final int from, final int status, String messageId, final int relationType, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.kind = 0;
        item.text = text;
        if (from == 1) {
            if (otherBubble != null && !otherBubble.isEmpty()) {
                item.state = otherBubble;
            }
        } else {
            if (myBubble != null && !myBubble.isEmpty()) {
                item.state = myBubble;
            }
        }
        item.side = from == 1 ? 0 : 1;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.status = status;
        item.messageId = messageId;
        item.relationType = relationType;

        if (loading) {
            return item;
        }

        messageList.add(item);


        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            scrollToBottom();
        }

        return item;
    }

    public ChatItem showTextMessage(String text, final int from, final int status, String messageId, final int relationType) {
        return addTextMessage(text, from, status, messageId, relationType, false);
    }


    /**
     * Sends text optimistically. The row appears at once with status 0 and an empty messageId, and
     * the callback later fills in the RongIM id and, on failure, the sent status. The tag is
     * v2_hello for a wave and chat otherwise; these are the tags onIncomingMessage reads on the
     * receiving side.
     */
    public void sendTextMessage(String content, final boolean isWave) {
        if (RongChatManager.getInstance().textFilterMode == 1) {
            content = RongChatManager.getInstance().filterText(content);
        }
        // The check runs after filtering, so text that the filter empties is refused with a toast.
        if (content == null || content.isEmpty()) {
            showToast("不能发空消息");
            return;
        }

        lastSendTime = System.currentTimeMillis();

        final String text = content;
        final ChatItem item = showTextMessage(content, 0, 0, "", isWave ? 1 : 0);
        RongChatManager.getInstance().sendTextMessage(content, targetId, isWave ? "v2_hello" : "chat", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                // On success the content is also reported to the page, with isHello 1 for a wave.
                item.messageId = "" + message.getMessageId();
                HashMap<String, Object> data = new HashMap<>();
                if (isWave) {
                    data.put("isHello", 1);
                }
                data.put("content", text);
                wxInstance.fireGlobalEventCallback("sendMsg", data);
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                if (errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST) {
                    ChatActivity.this.showToast("已被对方拉入黑名单");
                }
                // The row keeps its place and shows the status RongIM reports. A blacklist
                // rejection also shows a toast.
                item.messageId = "" + message.getMessageId();
                if (message.getSentStatus() != null) {
                    item.status = message.getSentStatus().getValue();
                }

                ChatActivity.this.chatAdapter.notifyDataSetChanged();
            }
        });

        // The input is cleared as soon as the send starts, whatever the outcome.
        editText.setText("");
    }


    /**
     * Picks the hi icon. id 2 gets the lamp. id 1 gets a gendered icon, facing right for the
     * user's rows and left for the partner's, where "男" selects male and anything else female. Any
     * other id gets the right-facing male icon. For id 1 the gender string must not be null.
     */
    public int getHiIconRes(boolean isSend, int id) {
        if (id == 2) {
            return R.drawable.icon_lamp;
        }

        if (id == 1) {
            if (isSend) {
                if (myGender.equals("男")) {
                    return R.drawable.icon_hi_male_right;
                } else {
                    return R.drawable.icon_hi_female_right;
                }
            } else {
                if (otherGender.equals("男")) {
                    return R.drawable.icon_hi_male_left;
                } else {
                    return R.drawable.icon_hi_female_left;
                }
            }
        }

        return R.drawable.icon_hi_male_right;
    }


    /**
     * loading only means "build without adding"; every item from here is a centered row with side
     * 3.
     */
    public final ChatItem addSystemMessage(String text, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = text;
        item.side = 3;
        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        scrollToBottom();

        return item;
    }

    /**
     * Dice rows carry the result text and a kind chosen by the caller: history passes 1 and
     * incoming dice pass 2.
     */
    public final ChatItem addDiceMessage(String text, int from, int kind, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = text;
        item.side = from == 1 ? 0 : 1;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.kind = kind;
        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            scrollToBottom();
        }

        return item;
    }

    /**
     * The whole title is colored white with a span.
     */
    public final void setTitleText(String text) {
        SpannableString ss = new SpannableString(text);
        int color = Color.parseColor("#FFFFFF");
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_actionbar_title.setText(ss);
    }


    /**
     * Toasts are dropped once the screen is finishing or released.
     */
    public final void showToast(String text) {
        if (!isFinishing() && !isDestroyed) {
            CommonUtils.showToast(this, text, 2);
        }
    }

    /**
     * Works like toggleMorePanel, but for the emoji panel; while the panel is shown, its button
     * shows the keyboard icon.
     */
    public void emoChatButtonOnClick(View v) {
        scrollToBottom();
        hideSpeakButton();
        hideMorePanel();

        if (layout_emo.getVisibility() == View.GONE) {
            layout_emo.setVisibility(View.VISIBLE);
            mChatEmoBtn.setBackgroundResource(R.drawable.keyboard_selector);
            editText.clearFocus();
        } else {
            hideEmoPanel();
            editText.requestFocus();
        }
    }

    /**
     * Toggles voice mode. Entering it hides the text field and emoji button and sets the
     * placeholder height to 0.
     */
    public void vioceButtonOnClick(View v) {

        hideEmoPanel();
        hideMorePanel();

        if (mSpeakButton.getVisibility() == View.GONE) {
            mSpeakButton.setVisibility(View.VISIBLE);
            mVoiceButton.setBackgroundResource(R.drawable.btn_chat_keyboard_selector);
            mChatEmoBtn.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);

            int decorHeight = getWindow().getDecorView().getHeight();

            Rect r = new Rect();

            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);


            int height = outMetrics.heightPixels;


            getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);

            int statusBarHeight = outMetrics.heightPixels - height;

            // statusBarHeight is the real display height minus the reported one. The keyboard is
            // hidden when the decor height minus the visible bottom minus that value is not 0.
            // Example: decor 2340, visible bottom 1500 and a difference of 0 give 840, so the
            // keyboard is hidden. With the visible bottom at 2340 nothing happens.
            if (decorHeight - r.bottom - statusBarHeight != 0) {
                hideKeyboard();
            }
            setPlaceholderHeight(0);
        } else {
            hideSpeakButton();
            editText.requestFocus();
        }
    }

    /**
     * Formats seconds as mm:ss for durations under ten minutes. Examples: 75 gives 1 minute and 15
     * seconds, so "01:15"; 5 gives "00:05"; 0 or less gives "00:00".
     */
    public String formatDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        }

        int minutes = duration / 60;
        if (minutes > 0) {
            duration -= minutes * 60;
        }
        if (minutes >= 10) {
            return minutes + "";
        } else {
            String str = "0" + minutes + ":";
            StringBuilder sb = new StringBuilder();
            if (duration >= 10) {
                sb.append(duration).append("");
            } else {
                sb.append("0").append(duration);
            }
            str += sb.toString();
            return str;
        }
    }

    /**
     * While a recorder exists, polls its peak amplitude every 100 ms, converts it to decibels and
     * runs the indicator animation above 44 dB. Example: a peak of 1000 gives 20 × log10(1000) =
     * 60 dB, animation on; a peak of 100 gives 40 dB, animation off. A peak of 1 or less counts as
     * 0 dB. Polling ends once releaseRecorder nulls the recorder.
     */
    public final void updateRecordAmplitude() {
        if (mediaRecorder != null) {
            double db = mediaRecorder.getMaxAmplitude() / 1.0;

            double downdb = 0;
            if (db > 1) {
                downdb = 20 * Math.log10(db);
            }
            if (downdb > 44 && recordAnimation != null) {
                recordAnimation.start();
            } else if (downdb <= 44 && recordAnimation != null) {
                recordAnimation.stop();
            }

            uiHandler.postDelayed(amplitudeUpdater, 100);
        }
    }

    /**
     * Detaches the listeners and stops the recorder, ignoring the exception stop raises when
     * nothing usable was recorded. The recorder is released and nulled in every case.
     */
    public final void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.stop();
            } catch (Exception ex) {

            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Shows the notice on the application's current activity, which need not be this one. Its
     * confirm button opens the love value page through a JS event.
     */
    public final void openLoveDialog(String text) {
        final MessageDialog dialog = MessageDialog.build((AppCompatActivity) WXApplication.instance.currentActivity.get())
                .setTitle("月光提示")
                .setMessage("\n" + text)
                .setOkButton("查看详情", new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        wxInstance.fireGlobalEventCallback("showLoveValue", null);
                        return false;
                    }
                });
        dialog.setCancelButton("取消", new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Stops the shared player and clears the first row flagged as playing. When no row is flagged,
     * only the player is stopped and isPlayingVoice is left unchanged.
     */
    public void stopVoicePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        ChatItem findItem = null;
        for (int i = 0; i < voiceMessages.size(); i++) {
            ChatItem item = voiceMessages.get(i);
            if (item.playing) {
                findItem = item;
                break;
            }
        }
        if (findItem == null) {
            return;
        }
        findItem.playing = false;
        isPlayingVoice = false;

        if (findItem.viewRef != null) {
            chatAdapter.refreshVoiceState(findItem);
        }
    }

    /**
     * The URL is added to imageUrls even when loading, so the preview list holds every image URL
     * in the order the items were built.
     */
    public final ChatItem addImageMessage(String messageId, String url, int from, int status, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = url;
        item.kind = 4;
        item.side = from == 1 ? 0 : 1;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.status = status;
        item.messageId = messageId;

        imageUrls.add(url);

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();
        if (from != 1 || autoScroll) {
            // The scroll runs 50 ms later instead of right away.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 50);
        }
        return item;

    }

    /**
     * Builds a voice row. text is the file URL and state the duration label with a ″ sign. The row
     * joins voiceMessages even when loading.
     */
    public final ChatItem addVoiceMessage(String voiceUrl, int duration, int from, String messageId, int isListened, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = voiceUrl;
        item.kind = 5;
        item.side = from == 1 ? 0 : 1;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.state = duration + "″";
        // bubble width grows with the duration, between 60dp and half the screen width
        float minWidth = 60.0F;
        // Worked example for a 1080-pixel screen: half the width is 540, split into 360 for the
        // first 30 seconds and 180 for the next 30. 15 s gives 180, 45 s gives 360 + 90 = 450, and
        // 60 s gives 540. 90 s computes 720, which is capped at 540, and 3 s computes 36, which is
        // raised to 60. The result then goes through dpToPx.
        float segmentWidth = screenWidth / 2;
        float firstPart = 2.0F * segmentWidth / 3.0F;
        float secondPart = segmentWidth - firstPart;
        float width;
        if (duration <= 30) {
            width = firstPart * duration / 30.0F;
        } else {
            width = firstPart + secondPart * (duration - 30) / 30.0F;
        }
        if (!(width > segmentWidth)) {
            segmentWidth = width;
        }
        item.bubbleWidth = CommonUtils.dpToPx(this, !(segmentWidth < 60.0F) ? segmentWidth : minWidth);
        item.messageId = messageId;
        item.listened = isListened;
        voiceMessages.add(item);
        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            scrollToBottom();
        }
        return item;
    }

    /**
     * Opened-packet notice. It is a centered row whose text is the packet id and whose state is
     * the sentence saying who took whose packet.
     */
    public final ChatItem addRedPacketOpenedMessage(String state, final int from, final boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = state;
        item.kind = 9;
        StringBuilder sb = new StringBuilder();
        if (from == 1) {
            sb.append(otherNick).append(" 领取了你的");
        } else {
            sb.append("你领取了 ").append(otherNick).append(" 的");
        }
        item.state = sb.toString();
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.side = 3;

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();
        if (from != 1 || autoScroll) {
            scrollToBottom();
        }

        return item;
    }

    /**
     * Finds the proposal row by id. Only when the state really changes does it store the new
     * state, redraw and write it as the RongIM message extra, so later history loads show it.
     * Unknown ids change nothing. The divorce, dissolve, relation and red packet update methods
     * work the same way on their own lists.
     */
    public void updateProposalReply(final String proposalId, String state) {
        ChatItem findItem = null;
        for (int i = 0; i < proposalMessages.size(); i++) {
            ChatItem item = proposalMessages.get(i);
            if (item != null && item.text.equals(proposalId)) {
                findItem = item;
                break;
            }
        }

        if (findItem != null) {
            String findState = findItem.state;
            if (findState == null) {
                findState = "";
            }
            if (!findState.equals("" + state)) {
                findItem.state = state + "";
                chatAdapter.notifyDataSetChanged();
                int messageId = Integer.parseInt(findItem.messageId);
                RongIMClient.getInstance().setMessageExtra(messageId, state, null);
            }
        }
    }

    /**
     * Text for a proposal reply: reply 1 is acceptance and 2 refusal. With from 0 a refusal is
     * worded as the user refusing the partner; with other values, as the partner refusing the
     * user. Any other reply gives an empty string, which the callers still add as an empty system
     * row.
     */
    public String buildProposalReplyText(String reply, int from) {
        if (from == 0) {
            if (reply.equals("1")) {
                return "你和 " + otherNick + " 已结为情侣\uD83D\uDC6B关系";
            }
            if (reply.equals("2")) {
                return "你拒绝了 " + otherNick + " 的求婚";
            }
        } else {
            if (reply.equals("1")) {
                return "你和 " + otherNick + " 已结为情侣\uD83D\uDC6B关系";
            }
            if (reply.equals("2")) {
                return otherNick + " 拒绝了你的求婚";
            }
        }
        return "";
    }

    /**
     * Proposal rows reuse fields: text is the proposal id, relationType the ring id, peerAvatar
     * the ring image, title1 the ring name, title2 the duration and state the reply state.
     */
    public final ChatItem addProposalMessage(String proposalId, int ringId, String ringUrl, String ringName, String duration, String state, String messageId, int from, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = proposalId;
        item.kind = 10;
        item.relationType = ringId;
        item.messageId = messageId;
        item.state = state;
        item.peerAvatar = ringUrl;
        // label holds the receiver's nickname: the own nick for a partner's request, the
        // partner's nick for an own request.
        item.label = (from == 1 ? myNick : otherNick);
        item.title1 = ringName;
        item.title2 = duration;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.side = from == 1 ? 0 : 1;

        proposalMessages.add(item);

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();
        if (from != 1 || autoScroll) {
            scrollToBottom();
        }
        return item;
    }

    public final void showProposalMessage(String proposalId, int ringId, String ringUrl, String ringName, String duration, String state, String messageId, int from) {
        addProposalMessage(proposalId, ringId, ringUrl, ringName, duration, state, messageId, from, false);
    }

    public void updateDivorceReply(final String divorceId, String state) {
        ChatItem findItem = null;
        for (int i = 0; i < divorceMessages.size(); i++) {
            ChatItem item = divorceMessages.get(i);
            if (item != null && item.text.equals(divorceId)) {
                findItem = item;
                break;
            }
        }

        if (findItem != null) {
            String findState = findItem.state;
            if (findState == null) {
                findState = "";
            }
            if (!findState.equals("" + state)) {
                findItem.state = state + "";
                chatAdapter.notifyDataSetChanged();
                int messageId = Integer.parseInt(findItem.messageId);
                RongIMClient.getInstance().setMessageExtra(messageId, state, null);
            }
        }
    }

    /**
     * Divorce reply text, using the same reply codes and from convention as
     * buildProposalReplyText.
     */
    public String buildDivorceReplyText(String reply, int from) {
        if (from == 0) {
            if (reply.equals("1")) {
                return "你和 " + otherNick + " 已解除情侣关系，茫茫人海，期待下一次相遇吧";
            }
            if (reply.equals("2")) {
                return "你拒绝了 " + otherNick + " 的离婚申请";
            }
        } else {
            if (reply.equals("1")) {
                return "你和 " + otherNick + " 已解除情侣关系，茫茫人海，期待下一次相遇吧";
            }
            if (reply.equals("2")) {
                return otherNick + " 拒绝了你的离婚申请";
            }
        }
        return "";
    }

    /**
     * Divorce request row: text is the divorce id, title2 the duration and state the reply state.
     * label follows the same rule as in addProposalMessage.
     */
    public final ChatItem addDivorceMessage(String divorceId, String duration, String state, String messageId, int from, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = divorceId;
        item.kind = 11;
        item.messageId = messageId;
        item.state = state;
        item.label = (from == 1 ? myNick : otherNick);
        item.title2 = duration;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.side = from == 1 ? 0 : 1;

        divorceMessages.add(item);

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();
        if (from != 1 || autoScroll) {
            scrollToBottom();
        }
        return item;
    }

    /**
     * from 0 words the forced divorce as the user's act; any other value words it as the
     * partner's.
     */
    public String buildForceDivorceText(int from) {
        if (from == 0) {
            return "强制解除情侣关系，茫茫人海，期待下一次相遇吧";
        }
        return "对方强制解除了情侣关系，茫茫人海，期待下一次相遇吧";
    }

    /**
     * The auto greeting row always shows on the partner's side with the partner's avatar, whatever
     * from is. from only decides whether the list scrolls.
     */
    public final ChatItem addAutoHelloMessage(int from, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = otherNick;
        item.kind = 14;
        item.avatar = otherAvatar;
        item.avatarFrame = otherAvatarFrameUrl;
        item.side = 0;
        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            scrollToBottom();
        }

        return item;
    }

    /**
     * Relation request row: text is the operation id, relationType the relation type, and tag and
     * the two titles come from the request. peerAvatar is the other party's avatar, the opposite
     * of avatar.
     */
    public final ChatItem addRelationMessage(String opId, int relationType, String tag, String title1, String title2, String state, String messageId, int from, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = opId;
        item.kind = 15;
        item.relationType = relationType;
        item.messageId = messageId;
        item.state = state;
        item.tag = tag;
        item.label = (from == 1 ? myNick : otherNick);
        item.title1 = title1;
        item.title2 = title2;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.peerAvatar = (from == 1 ? myAvatar : otherAvatar);
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.side = from == 1 ? 0 : 1;

        relationMessages.add(item);

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            scrollToBottom();
        }
        return item;
    }

    public final void showRelationRequest(String opId, int relationType, String tag, String title1, String title2, String state, String messageId, int from) {
        addRelationMessage(opId, relationType, tag, title1, title2, state, messageId, from, false);
    }

    /**
     * Build-relation reply text: state 1 means agreed and 2 refused. It is worded from the user's
     * side for from 0 and from the partner's side otherwise; other states give an empty string.
     */
    public String buildRelationReplyText(String state, String tag, int from) {
        if (from == 0) {
            if (state.equals("1")) {
                return "你已同意与对方建立【" + tag + "】关系";
            }
            if (state.equals("2")) {
                return "你已拒绝与对方建立【" + tag + "】关系";
            }
        } else {
            if (state.equals("1")) {
                return "对方已同意与你建立【" + tag + "】关系";
            }
            if (state.equals("2")) {
                return "对方已拒绝与你建立【" + tag + "】关系";
            }
        }
        return "";
    }

    /**
     * The tag goes between the brackets; from 0 means the user dissolved the relation.
     */
    public String buildForceDissolveText(String label, int from) {
        if (from == 0) {
            return "强制解除了【" + label + "】关系";
        }
        return "对方强制解除了【" + label + "】关系";
    }

    /**
     * Centered hint row: text is the operation id, state the tip text, label the image, and
     * relationType 1 for a relation hint or 2 for a proposal hint. Unlike rows from a sender, it
     * always scrolls.
     */
    public final ChatItem addHintMessage(String text, String label, String image, int kind, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = text;
        item.state = label;
        item.label = image;
        item.relationType = kind;
        item.side = 3;
        item.kind = 17;
        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        scrollToBottom();

        return item;
    }

    /**
     * Dissolve reply text, with the same codes and wording rule as buildRelationReplyText.
     */
    public String buildDissolveReplyText(String reply, String label, int from) {
        if (from == 0) {
            if (reply.equals("1")) {
                return "你已同意与对方解除【" + label + "】关系";
            }
            if (reply.equals("2")) {
                return "你已拒绝与对方解除【" + label + "】关系";
            }
        } else {
            if (reply.equals("1")) {
                return "对方已同意与你解除【" + label + "】关系";
            }
            if (reply.equals("2")) {
                return "对方已拒绝与你解除【" + label + "】关系";
            }
        }
        return "";
    }

    /**
     * Dissolve request row: text is the operation id, title1 the relation tag and title2 the
     * duration.
     */
    public final ChatItem addDissolveRelationMessage(String opId, String tag, String duration, String state, String messageId, int from, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = opId;
        item.kind = 16;
        item.messageId = messageId;
        item.state = state;
        item.label = (from == 1 ? myNick : otherNick);
        item.title1 = tag;
        item.title2 = duration;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.side = from == 1 ? 0 : 1;

        dissolveMessages.add(item);

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            scrollToBottom();
        }
        return item;
    }

    public void updateDissolveReply(final String opId, String state) {
        ChatItem findItem = null;
        for (int i = 0; i < dissolveMessages.size(); i++) {
            ChatItem item = dissolveMessages.get(i);
            if (item != null && item.text.equals(opId)) {
                findItem = item;
                break;
            }
        }
        if (findItem != null) {
            String findState = findItem.state;
            if (findState == null) {
                findState = "";
            }
            if (!findState.equals("" + state)) {
                findItem.state = state + "";
                chatAdapter.notifyDataSetChanged();
                int messageId = Integer.parseInt(findItem.messageId);
                RongIMClient.getInstance().setMessageExtra(messageId, state, null);
            }
        }
    }

    public void updateRelationReply(final String opId, String state) {
        ChatItem findItem = null;
        for (int i = 0; i < relationMessages.size(); i++) {
            ChatItem item = relationMessages.get(i);
            if (item != null && item.text.equals(opId)) {
                findItem = item;
                break;
            }
        }
        if (findItem != null) {
            String findState = findItem.state;
            if (findState == null) {
                findState = "";
            }
            if (!findState.equals("" + state)) {
                findItem.state = state + "";
                chatAdapter.notifyDataSetChanged();
                int messageId = Integer.parseInt(findItem.messageId);
                RongIMClient.getInstance().setMessageExtra(messageId, state, null);
            }
        }
    }

    public final void showGiftMessage(String text, String giftName, String giftNum, String giftValue, String giftUrl, String giftBag, String giftId, String giftRet1, String giftRet2, String title, int from, String messageId, String state) {
        addGiftMessage(text, giftName, giftNum, giftValue, giftUrl, giftId, giftRet1, giftRet2, title, from, messageId, state, false);
    }

    /**
     * Builds the showGiftInfo payload. Until the page has rendered, the payload waits in
     * pendingGiftMaps.
     */
    public void queueGiftInfo(String giftId, int messageId) {
        HashMap newMap = new HashMap();
        newMap.put("giftId", giftId);
        newMap.put("messageId", messageId);

        if (!isRendered) {
            pendingGiftMaps.add(newMap);
            return;
        }
        wxInstance.fireGlobalEventCallback("showGiftInfo", newMap);
    }

    /**
     * Gift row. A state of "1" asks the page to show the gift info; this also happens for history
     * rows built while loading, and messageId must then parse as an integer. label holds the
     * sender's bubble name and title1 the title.
     */
    public final ChatItem addGiftMessage(String text, String giftName, String giftNum, String giftValue, String giftUrl, String giftId, String giftRet1, String giftRet2, String title, int from, String messageId, String state, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.kind = 6;
        item.side = from == 1 ? 0 : 1;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.text = text;
        item.giftName = giftName;
        item.giftNum = giftNum;
        item.giftUrl = giftUrl;
        item.giftId = giftId;
        item.giftRet1 = giftRet1;
        item.giftRet2 = giftRet2;
        item.messageId = messageId;
        item.state = state;
        item.title1 = title;
        // On gift items label carries the bubble name, not an avatar.
        if (from == 1) {
            if (otherBubble != null && !otherBubble.isEmpty()) {
                item.label = otherBubble;
            }
        } else {
            if (myBubble != null && !myBubble.isEmpty()) {
                item.label = myBubble;
            }
        }

        if (state.equals("1")) {
            queueGiftInfo(giftId, Integer.parseInt(messageId));
        }

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            scrollToBottom();
        }
        return item;
    }

    /**
     * Room invite row: state is the room id and label the background image, which falls back to
     * the sender's avatar when empty. A null text becomes empty.
     */
    public final ChatItem addInviteMessage(String text, String roomId, String image, int from, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        if (text == null) {
            text = "";
        }
        String bg = image;
        if (image == null || image.isEmpty()) {
            if (from > 0) {
                bg = otherAvatar;
            } else {
                bg = myAvatar;
            }
        }
        item.text = text;
        item.kind = 7;
        item.state = roomId;
        item.label = bg;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.side = from == 1 ? 0 : 1;

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            scrollToBottom();
        }

        return item;
    }

    /**
     * Opens the picker for up to five items. With isVideo it accepts any media type but at most
     * one video; otherwise images only. If the first result is a video, it is checked, given a
     * cover, shown and transcoded; any other result goes to sendSelectedImages as images.
     */
    public void openMediaPicker(boolean isVideo) {
        PictureSelector.create(this)
                .openGallery(isVideo ? SelectMimeType.ofAll() : SelectMimeType.ofImage())

                .setImageEngine(GlideEngine.createGlideEngine())

                .setMaxSelectNum(5)
                .setPermissionsInterceptListener(new OnPermissionsInterceptListener() {
                    @Override
                    public boolean hasPermissions(Fragment fragment, String[] permissionArray) {
                        // The picker's permission check and request go through PermissionManager
                        // with request code 11. Only a grant calls the picker back; a refusal does
                        // not.
                        return PermissionManager.getInstance().hasPermissions(permissionArray);
                    }

                    @Override
                    public void requestPermission(Fragment fragment, String[] permissionArray, OnRequestPermissionListener onRequestPermissionListener) {
                        PermissionRequest request = new PermissionRequest();
                        request.requestCode = 11;
                        request.permissions = permissionArray;
                        request.canAsk = true;
                        request.rationale = new PermissionTips("授权提示",
                                "希望获取您设备的相机访问权限，用于拍照或录制视频。"
                                        + "拒绝或取消授权将影响以上功能，不影响使用其他服务。");
                        (request.listener = new PermissionCallback() {
                            @Override
                            public boolean onDismissAsk(int i, @NonNull List<String> list) {
                                return super.onDismissAsk(i, list);
                            }

                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                onRequestPermissionListener.onCall(permissionArray, true);
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, @NonNull List<String> list) {
                                super.onPermissionsDismiss(requestCode, list);
                            }

                            @Override
                            public void openAppDetails() {
                                super.openAppDetails();
                            }
                        }).setEasyPermission(request);

                        request.execute();
                    }
                })

                .setMaxVideoSelectNum(isVideo ? 1 : 0)

                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result == null || result.size() == 0) {
                            return;
                        }
                        if (PictureMimeType.isHasVideo(result.get(0).getMimeType())) {
                            String realPath = result.get(0).getRealPath();
                            // Duration in whole seconds, rounded up: 15 200 ms gives 16. A video
                            // longer than maxVideoSeconds or larger than maxVideoSizeMb is refused
                            // with a toast.
                            int duration = (int) Math.ceil(new MediaInfo(realPath, true, true).getDuration() / 1000.0);
                            if (duration > RongChatManager.getInstance().maxVideoSeconds) {
                                showToast("视频时长不能超过" + RongChatManager.getInstance().maxVideoSeconds + "秒，请重新选择");
                                return;
                            }

                            if (CommonUtils.getFileSize(realPath, 3) > RongChatManager.getInstance().maxVideoSizeMb) {
                                showToast("视频大小不能超过" + RongChatManager.getInstance().maxVideoSizeMb + "M，请重新选择");
                                return;
                            }


                            File dir = new File(WXApplication.instance.getCacheDir(), "videoCache");
                            dir.mkdirs();
                            // Output names use the current millis. The original extension is kept
                            // only when the path contains exactly one dot. Example:
                            // /sdcard/clip.mp4 keeps .mp4, while a path with a dot in a folder
                            // name gets no extension.
                            String[] pathArr = realPath.split("\\.");
                            String baseName = "" + System.currentTimeMillis();
                            String name = pathArr.length == 2 ? baseName + "." + pathArr[1] : baseName;
                            String coverName = baseName + "_cover.png";
                            File coverFile = new File(dir, coverName);
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(realPath);
                            // Takes the cover frame near the start; getFrameAtTime takes
                            // microseconds, so 1000 is 1 ms. Without a saved cover, the video is
                            // refused.
                            Bitmap bitmap = mmr.getFrameAtTime(1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                            if (bitmap == null || !CommonUtils.saveBitmap(bitmap, coverFile)) {
                                showToast("视频压缩失败，请重新选择");
                                return;
                            }
                            String coverPath = coverFile.getAbsolutePath();
                            String videoPath = new File(dir, name).getAbsolutePath();

                            MediaInfo mediaInfo = new MediaInfo(realPath, true, true);
                            Transcoder transcoder = new Transcoder(WXApplication.instance, realPath, videoPath);

                            int maxSize = 720;
                            MediaFormat format = mediaInfo.videoFormat;
                            int videoW;
                            // A width, height or bitrate missing from the track format falls back
                            // to 0. The bitrate first tries the retriever's metadata.
                            if (format != null && format.containsKey(MediaFormat.KEY_WIDTH)) {
                                videoW = mediaInfo.videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                            } else {
                                MediaLog.mediaLog.log("MediaFile");
                                videoW = 0;
                            }
                            format = mediaInfo.videoFormat;
                            int videoH;
                            if (format != null && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                                videoH = mediaInfo.videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                            } else {
                                MediaLog.mediaLog.log("MediaFile");
                                videoH = 0;
                            }
                            format = mediaInfo.videoFormat;
                            int vBitrate;
                            if (format != null && format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                                vBitrate = mediaInfo.videoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                            } else {
                                String bitrateText = mediaInfo.metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                                if (bitrateText != null) {
                                    vBitrate = Integer.parseInt(bitrateText);
                                } else {
                                    MediaLog.mediaLog.log("MediaFile");
                                    vBitrate = 0;
                                }
                            }

                            int degree = CommonUtils.getVideoRotation(mediaInfo.path);

                            // Scales so the longer side becomes 720 and keeps the aspect ratio,
                            // but only when either side is over 720. Example: 1080x1920 becomes
                            // 405x720, 800x600 becomes 720x540, and 640x480 is left as it is.
                            if (videoH > maxSize || videoW > maxSize) {
                                if (videoH > videoW) {
                                    videoW = (int) ((double) videoW / videoH * maxSize);
                                    videoH = maxSize;
                                } else {
                                    videoH = (int) ((double) videoH / videoW * maxSize);
                                    videoW = maxSize;
                                }
                            }
                            int outW;
                            int outH;
                            // For a rotation of 90 or 270 degrees the shown size is swapped, so
                            // 405x720 with rotation 90 is displayed as 720x405. The transcoder
                            // still gets the unswapped size.
                            if (degree != 90 && degree != 270) {
                                outW = videoW;
                                outH = videoH;
                            } else {
                                outW = videoH;
                                outH = videoW;
                            }
                            // info uses the video|width|height tag format that onIncomingMessage
                            // parses on the receiving side.
                            String info = "video|" + outW + "|" + outH;


                            String videoUrl = "file://" + videoPath;
                            String coverUrl = "file://" + coverPath;

                            // The row appears before transcoding, with an empty messageId and
                            // status 0. VideoCompressCallback receives it along with the paths and
                            // the tag.
                            ChatItem item = showVideoMessage("", videoUrl, coverUrl, outW, outH, duration, 0, 0);
                            transcoder.transcode(videoW, videoH, vBitrate, new VideoCompressCallback(ChatActivity.this, videoPath, videoUrl, coverUrl, duration, info, item));
                        } else {
                            sendSelectedImages(result);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public final ChatItem showVideoMessage(String messageId, String videoUrl, String coverUrl, int width, int height, int duration, int from, int status) {
        return addVideoMessage(messageId, videoUrl, coverUrl, width, height, duration, from, status, false);
    }

    public final ChatItem addVideoMessage(String messageId, String videoUrl, String coverUrl, int width, int height, int duration, int from, int status, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = coverUrl;
        item.state = videoUrl;
        // Video items reuse ChatItem fields: text is the cover, state the video URL, and
        // label, title1 and tag hold width, height and duration as strings.
        item.label = width + "";
        item.title1 = height + "";
        item.tag = duration + "";
        item.kind = 13;
        item.side = from == 1 ? 0 : 1;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.status = status;
        item.messageId = messageId;

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();

        if (from != 1 || autoScroll) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 50);
        }
        return item;
    }

    /**
     * Downloads a bubble image asynchronously with OkHttp and stores it in cache/chatBubble;
     * failures are ignored. On success, the main thread reloads the bubbles with downloading
     * disabled, so a file that still fails to decode does not start another download.
     */
    public void downloadBubbleImage(final String bubbleUrl) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(bubbleUrl);
        Call call = client.newCall(builder.build());

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                String fileName = CommonUtils.hashUrl(bubbleUrl);
                File dir = new File(WXApplication.instance.getCacheDir(), "chatBubble");
                dir.mkdirs();
                // The name comes from CommonUtils.hashUrl, so loadBubbleBitmap finds the file
                // under the same name in cache/chatBubble.
                FileOutputStream fileOutputStream = new FileOutputStream(new File(dir, fileName));
                int readLength;
                byte[] buffer = new byte[1024];
                while ((readLength = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, readLength);
                    fileOutputStream.flush();
                }
                inputStream.close();
                fileOutputStream.close();
                if (ChatActivity.this.uiHandler != null && chatAdapter != null) {
                    ChatActivity.this.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ChatActivity.this.loadBubbleImages(false);
                            ChatActivity.this.chatAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        call.enqueue(callback);
    }

    /**
     * Decodes the cached bubble file. It returns null when the file is missing or decoding fails.
     */
    public Bitmap loadBubbleBitmap(String bubbleUrl) {
        String fileName = CommonUtils.hashUrl(bubbleUrl);
        File dir = new File(WXApplication.instance.getCacheDir(), "chatBubble");
        dir.mkdirs();
        File targetFile = new File(dir, fileName);
        if (targetFile.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(targetFile);
                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                fileInputStream.close();
                return bitmap;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * For each side that has a bubble name, keeps the cached bitmap, and also its chunk and
     * padding when it carries a valid nine-patch chunk. A missing file starts a download only when
     * allowDownload is true.
     */
    public final void loadBubbleImages(boolean allowDownload) {
        if (myBubble != null && !myBubble.isEmpty()) {
            Bitmap bitmap = loadBubbleBitmap(myBubble);
            if (bitmap != null) {
                myBubbleBitmap = bitmap;
                byte[] bytes = bitmap.getNinePatchChunk();
                if (bytes != null && NinePatch.isNinePatchChunk(bytes)) {
                    myBubblePadding = NinePatchChunk.parse(bytes).padding;
                    myBubbleChunk = bytes;
                }
            } else if (allowDownload) {
                downloadBubbleImage(myBubble);
            }
        }
        if (otherBubble != null && !otherBubble.isEmpty()) {
            Bitmap bitmap = loadBubbleBitmap(otherBubble);
            if (bitmap != null) {
                otherBubbleBitmap = bitmap;
                byte[] bytes = bitmap.getNinePatchChunk();
                if (bytes != null && NinePatch.isNinePatchChunk(bytes)) {
                    otherBubblePadding = NinePatchChunk.parse(bytes).padding;
                    otherBubbleChunk = bytes;
                }
            } else if (allowDownload) {
                downloadBubbleImage(otherBubble);
            }
        }
    }

    // the bubble name carries its colors after "&", separated by "_"
    public final void parseBubbleStyle(String style, int side) {
        // Only the text after the last dot is read; side 1 is the user and side 2 the partner.
        // Example: "skin.v1&ff8800_ffaa00_ffcc00" gives #ff8800, #ffaa00 and #ffcc00.
        // "skin.v1&ff8800" sets all three colors to #ff8800. A last part without "&" changes
        // nothing.
        String[] aStr = style.split("\\.");
        if (aStr == null || aStr.length <= 0) {
            return;
        }
        String lastPart = aStr[aStr.length - 1];
        aStr = lastPart.split("\\&");
        if (aStr == null || aStr.length < 2) {
            return;
        }
        String colorText = aStr[1];
        String[] bStr = colorText.split("\\_");
        if (bStr == null || bStr.length < 3) {
            if (side == 1) {
                myBubbleColor1 = "#" + colorText;
                myBubbleColor2 = "#" + colorText;
                myBubbleColor3 = "#" + colorText;
            } else if (side == 2) {
                otherBubbleColor1 = "#" + colorText;
                otherBubbleColor2 = "#" + colorText;
                otherBubbleColor3 = "#" + colorText;
            }
            return;
        }
        if (side == 1) {
            myBubbleColor1 = "#" + bStr[0];
            myBubbleColor2 = "#" + bStr[1];
            myBubbleColor3 = "#" + bStr[2];
        } else if (side == 2) {
            otherBubbleColor1 = "#" + bStr[0];
            otherBubbleColor2 = "#" + bStr[1];
            otherBubbleColor3 = "#" + bStr[2];
        }
    }

    /**
     * Touch positions of the current press, the press point and the latest move, compared against
     * cancelDistance.
     */
    public float touchDownX = 0.0F;
    public float touchDownY = 0.0F;
    public float touchMoveY = 0.0F;
    /**
     * Speak button handler. Down runs the checks (greeting, intimacy, microphone permission) and
     * starts recording; move updates the cancel hint; up cancels or sends. A refused press sets
     * touchDownTime to -1, so the following up only resets the button text. The handler always
     * returns false.
     */
    public View.OnTouchListener speakTouchListener = new View.OnTouchListener() {
        public long touchDownTime;
        public long touchUpTime;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isFinishing()) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    touchMoveY = touchDownY;


                    // A pending greeting blocks voice for users who are not VIP, and the press is
                    // marked as refused.
                    if (greetingPending && !isVip) {
                        showToast("打招呼只能发文字消息或赠送礼物");
                        touchDownTime = -1;
                        break;
                    }
                    // Below the intimacy limit, the love dialog explains the rule. VIP users skip
                    // both this check and the greeting check.
                    if (intimacy < RongChatManager.getInstance().voiceIntimacyLimit && !isVip) {
                        openLoveDialog("亲密度达到 " + RongChatManager.getInstance().voiceIntimacyLimit + " 才能发送语音消息");
                        touchDownTime = -1;
                        return false;
                    }
                    mRecordToastLayout.setVisibility(View.INVISIBLE);


                    boolean isCanRecord;

                    String[] perms = new String[]{"android.permission.RECORD_AUDIO"};
                    // Without the microphone permission, a request with code 9 starts and this
                    // press is refused, so the user has to press again after granting.
                    if (PermissionManager.getInstance().hasPermissions(perms)) {
                        isCanRecord = true;
                    } else {
                        PermissionRequest request = new PermissionRequest();
                        request.requestCode = 9;
                        request.permissions = perms;
                        request.canAsk = true;
                        request.rationale = new PermissionTips("授权提示",
                                "希望获取麦克风使用权限，用于录制音频消息。"
                                        + "拒绝或取消授权将影响以上功能，不影响使用其他服务。");
                        (request.listener = new ChatPermissionCallback(ChatActivity.this)).setEasyPermission(request);

                        request.execute();
                        isCanRecord = false;
                    }

                    if (!isCanRecord) {
                        touchDownTime = -1;
                        break;
                    }

                    touchDownTime = System.currentTimeMillis();

                    try {
                        v.setPressed(true);

                        // The record overlay appears 200 ms after the press.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecordLayout.setVisibility(View.VISIBLE);
                                mRecordTips.setText("上滑 取消发送");
                            }
                        }, 200);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    recordSeconds = 0;
                    mRecordTime.setText(ChatActivity.this.formatDuration(0));

                    recordUri = Uri.fromFile(new File(ChatActivity.this.getCacheDir(),
                            UUID.randomUUID().toString() + ".amr"));
                    // A recorder left over from an earlier press is released before a new one is
                    // set up.
                    if (mediaRecorder != null) {
                        ChatActivity.this.releaseRecorder();
                    }
                    if (mediaRecorder == null) {
                        mediaRecorder = new MediaRecorder();
                    }

                    // Records AMR narrowband, mono, at 8000 Hz, with the recorder's own 60-second
                    // cap, to the file at recordUri.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                    mediaRecorder.setMaxDuration(60000);

                    mediaRecorder.setOutputFile(recordUri.getPath());

                    mediaRecorder.setAudioChannels(1);

                    mediaRecorder.setAudioSamplingRate(8000);

                    mediaRecorder.setAudioEncodingBitRate(64);

                    // On IOException the recorder is reset, released and nulled, which also keeps
                    // updateRecordAmplitude from polling.
                    try {
                        mediaRecorder.prepare();
                        mediaRecorder.start();
                    } catch (IOException e) {
                        if (mediaRecorder != null) {
                            mediaRecorder.reset();
                            mediaRecorder.release();
                        }
                        mediaRecorder = null;
                        e.printStackTrace();
                    }

                    ChatActivity.this.updateRecordAmplitude();


                    mSpeakButton.setText("松开 结束");

                    // recordTicker starts one second after the press.
                    uiHandler.postDelayed(recordTicker, 1000);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMoveY = event.getY();
                    // Upward travel beyond cancelDistance switches the hint to release-to-cancel.
                    // Screen y grows downward, so the down position minus the move position is the
                    // upward distance.
                    if (touchDownY - touchMoveY > cancelDistance) {
                        mRecordTips.setText("松开 取消发送");
                    } else {
                        mRecordTips.setText("上滑 取消发送");
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    mSpeakButton.setText("按住 说话");
                    if (touchDownTime < 0) {
                        break;
                    }
                    // Released above the cancel line: the recording stops and is not sent.
                    if (touchDownY - touchMoveY > cancelDistance) {
                        uiHandler.removeCallbacks(recordTicker);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecordLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 200);
                        releaseRecorder();
                    } else {
                        recordSeconds = 0;
                        touchUpTime = System.currentTimeMillis();
                        uiHandler.removeCallbacks(recordTicker);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecordLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 200);
                        releaseRecorder();
                        // The press length in whole seconds, so 2500 ms gives 2. Under one second,
                        // a short-recording notice shows for one second and nothing is sent. Over
                        // 60 seconds, the end time is capped at 60 s after the press.
                        long seconds = (touchUpTime - touchDownTime) / 1000;
                        if (seconds < 1) {
                            mRecordToastLayout.setVisibility(View.VISIBLE);
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecordToastLayout.setVisibility(View.INVISIBLE);
                                }
                            }, 1000);
                            return false;
                        }
                        if (seconds > 60) {
                            showToast("语音消息不能超过1分钟");
                            touchUpTime = touchDownTime + 60000;
                        }

                        try {
                            int realSeconds = (int) (touchUpTime - touchDownTime) / 1000;
                            // The user's row is added first, with isListened 1 and an empty id.
                            // The send uses the speak tag, which the receiver's onIncomingMessage
                            // handles, and the callbacks fill in the id.
                            final ChatItem item = addVoiceMessage("file://" + recordUri.getPath(), realSeconds, 0, "", 1, false);

                            RongChatManager.getInstance().sendVoiceMessage("file://" + recordUri.getPath(), (int) (touchUpTime - touchDownTime) / 1000, targetId, "speak", new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {
                                    item.messageId = "" + message.getMessageId();
                                    wxInstance.fireGlobalEventCallback("sendVoice", null);
                                }

                                @Override
                                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                    if (errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST) {
                                        ChatActivity.this.showToast("已被对方拉入黑名单");
                                    }
                                    item.messageId = "" + message.getMessageId();
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    break;
            }

            return false;
        }
    };
    /**
     * While recordSeconds is at most 60, it adds a second, shows it and reposts itself every
     * second. Trace: the run that finds 60 raises it to 61, shows "01:01" and releases the
     * recorder without reposting.
     */
    public Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            if (recordSeconds <= 60) {
                recordSeconds += 1;

                mRecordTime.setText(formatDuration(recordSeconds));
            } else {
                mRecordTime.setText("最长时间60秒");
            }
            if (recordSeconds <= 60) {
                uiHandler.postDelayed(recordTicker, 1000);
            } else {
                releaseRecorder();
            }
        }
    };
    /**
     * Runs updateRecordAmplitude, which reposts this runnable while recording continues.
     */
    public Runnable amplitudeUpdater = new Runnable() {
        @Override
        public void run() {
            updateRecordAmplitude();
        }
    };


    /**
     * Compresses each picked image with Luban and sends it when compression completes, so images
     * may go out in a different order. Files up to 100 (Luban's threshold, in KB) and GIF or empty
     * paths are not compressed. When compression fails, the original file is sent.
     */
    public void sendSelectedImages(ArrayList<LocalMedia> result) {
        for (int i = 0; i < result.size(); i++) {
            final LocalMedia media = result.get(i);

            Luban.Builder scBuilder = new Luban.Builder(ChatActivity.this);
            scBuilder.load(media.getRealPath());
            scBuilder.mLeastCompressSize = 100;
            scBuilder.mCompressionPredicate = new CompressionPredicate() {
                @Override
                public boolean apply(String s) {
                    return !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif");
                }
            };
            scBuilder.mCompressListener = new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    if (file == null) {
                        return;
                    }
                    String imagePath = "file://" + file.getAbsolutePath();

                    ChatActivity.sendImage(ChatActivity.this, imagePath);
                }

                @Override
                public void onError(Throwable t) {
                    String imagePath = "file://" + media.getRealPath();

                    ChatActivity.sendImage(ChatActivity.this, imagePath);
                }
            };
            scBuilder.launch();
        }
    }

    /**
     * Adds the user's image row, then sends a private RongIM ImageMessage that uses the same URI
     * for the local file and the thumbnail. The extra "image" is what the receiver's
     * onIncomingMessage handles, and the push text goes with it; SendImageCallback updates the
     * row.
     */
    public static void sendImage(ChatActivity ctx, String url) {
        ChatItem item = ctx.addImageMessage("", url, 0, 0, false);
        String target = ctx.targetId;
        SendImageCallback callback = new SendImageCallback(ctx, item);
        Uri uri = Uri.parse(url);
        MessageContent content = ImageMessage.obtain(uri, uri);
        content.setExtra("image");
        RongIMClient.getInstance()
                .sendImageMessage(Conversation.ConversationType.PRIVATE, target, content,
                        "收到一张图片", null, callback);
    }

    /**
     * Events for other conversations are dropped.
     */
    public void onPartnerTextReceived(String fromTargetId, String text, int from) {
        if (targetId.equals(fromTargetId)) {
            showTextMessage(text, from, 0, "", 0);
        }
    }

    /**
     * Replies that arrive here are worded with from 0, the user's side.
     */
    public void onPartnerProposalReply(String fromTargetId, String reply) {
        if (targetId.equals(fromTargetId)) {
            addSystemMessage(buildProposalReplyText(reply, 0), false);
        }
    }

    public void onPartnerDivorceReply(String fromTargetId, String reply) {
        if (targetId.equals(fromTargetId)) {
            addSystemMessage(buildDivorceReplyText(reply, 0), false);
        }
    }

    /**
     * Hides the rose hint, and hides the whole guide row as well once the password hint is also
     * hidden.
     */
    public void hideRoseLayout() {
        mLayoutRose.setVisibility(View.GONE);
        if (mLayoutRose.getVisibility() == View.GONE && mLayouRedPassword.getVisibility() == View.GONE) {
            mLayouGiftGuideRow.setVisibility(View.GONE);
        }

        guideStep = 2;
    }


    /**
     * Asks the page to sync a proposal by its id.
     */
    public void fireSyncProposal(String objectId) {
        HashMap params = new HashMap();

        params.put("proposalId", objectId);

        wxInstance.fireGlobalEventCallback("syncProposal", params);
    }

    /**
     * As in addSystemMessage, loading means "build without adding". The packet is still
     * registered in redPacketMessages so later opens can find it.
     */
    public final ChatItem addRedPacketMessage(String redPacketId, int type, String title, String status, String messageId, int from, boolean loading) {
        final ChatItem item = new ChatItem(messageCounter++);
        item.text = redPacketId;
        item.kind = 8;
        item.relationType = type;
        item.messageId = messageId;
        item.state = status;
        item.label = title;
        item.avatar = from == 1 ? otherAvatar : myAvatar;
        item.avatarFrame = from == 1 ? otherAvatarFrameUrl : myAvatarFrameUrl;
        item.side = from == 1 ? 0 : 1;

        redPacketMessages.add(item);

        if (loading) {
            return item;
        }

        messageList.add(item);

        chatAdapter.notifyDataSetChanged();
        if (from != 1 || autoScroll) {
            scrollToBottom();
        }

        return item;
    }

    /**
     * Same update rule as updateProposalReply, applied to red packet rows. "2" is the opened state
     * used by history and by incoming open events.
     */
    public void updateRedPacketState(String redPacketId, String status) {
        ChatItem findItem = null;
        for (int i = 0; i < redPacketMessages.size(); i++) {
            ChatItem item = redPacketMessages.get(i);
            if (item != null && item.text.equals(redPacketId)) {
                findItem = item;
                break;
            }
        }
        if (findItem != null) {
            String findState = findItem.state;
            if (findState == null) {
                findState = "";
            }
            if (!findState.equals("" + status)) {
                findItem.state = status + "";
                chatAdapter.notifyDataSetChanged();
                int messageId = Integer.parseInt(findItem.messageId);
                RongIMClient.getInstance().setMessageExtra(messageId, status, null);
            }
        }
    }

    /**
     * Tells the page that a packet row was tapped.
     */
    public void notifyPacketTap(String redPacketId) {
        HashMap params = new HashMap();
        params.put("packetId", redPacketId);
        wxInstance.fireGlobalEventCallback("packetTap", params);
    }

    /**
     * Loads one page of older messages and prepends it. With no more history, it only closes the
     * pull header.
     */
    public final void loadHistory() {
        if (noMoreHistory) {
            if (chatList.refreshing) {
                chatList.refreshing = false;
                chatList.resetHeaderHeight();
            }
            return;
        }

        // Asks RongChatManager for up to pageSize messages older than oldestMsgId. The result
        // holds the next cursor as oldestMsgId and the rows as chatList, a list of maps.
        HashMap<String, Object> result = RongChatManager.getInstance().buildConversationSummary(targetId, 2, null, oldestMsgId, pageSize);

        int oldestId = (Integer) result.get("oldestMsgId");
        if (oldestId < 0) {
            noMoreHistory = true;
        } else {
            oldestMsgId = oldestId;
        }

        List chatMessages = (List) result.get("chatList");
        HashMap oldMap = null;
        List<ChatItem> historyList = new ArrayList<ChatItem>();

        // On the last page, the safety notice becomes the page's first row, so it sits at the very
        // top. RongChatManager's safetyTips is used when set.
        if (noMoreHistory) {
            String tips = "安全提醒：聊天中请勿透漏个人信息，若有涉及加qq，微信，群，转账等，请提高警惕谨防诈骗。";
            String finalTips = RongChatManager.getInstance().safetyTips != null && !RongChatManager.getInstance().safetyTips.isEmpty() ? RongChatManager.getInstance().safetyTips : tips;
            historyList.add(addSystemMessage(finalTips, true));
        }


        for (int i = 0; i < chatMessages.size(); i++) {
            HashMap map = (HashMap) chatMessages.get(i);
            String text = (String) map.get("content");
            int from = (Integer) map.get("from");
            int extra = (Integer) map.get("extra");
            // A time row goes before any message sent more than five minutes after the previous
            // processed one. Example: 10:00 then 10:06 is 360 000 ms apart, above 300 000, so a
            // separator shows.
            if (oldMap != null) {
                long oldTime = (Long) oldMap.get("time");
                long curTime = (Long) map.get("time");
                // show a time line when messages are more than five minutes apart
                if ((curTime - oldTime) > 5 * 60 * 1000) {
                    String timeText = CommonUtils.formatTime(curTime);
                    if (timeText != null) {
                        historyList.add(addSystemMessage(timeText, true));
                    }
                }
            }
            // extra picks the row type: 100 text, 101 dice, 0 image, 1 voice, 102 gift, 103
            // invite, 105 voice call, 106 wave, 107 letter reply, 108 system, 109 text with status
            // 0, 110 and 111 red packets, 112 to 116 proposal and divorce, 117 auto greeting, 118
            // to 122 relations, 123 and 124 hints, 125 cancelled divorce, 2 recall and 3 video. An
            // unknown code adds no row but still becomes the previous message for the time check.
            if (extra == 100) {
                historyList.add(addTextMessage(text, from, (Integer) map.get("status"), "" + map.get("messageId"), 0, true));
            } else if (extra == 101) {
                historyList.add(addDiceMessage(text, from, 1, true));
            } else if (extra == 0) {
                int status = (Integer) map.get("status");
                String imageUrl = (String) map.get("imageUrl");
                // Images without a URL are skipped. Because the skip uses continue, oldMap stays
                // on the earlier message.
                if (imageUrl.length() == 0) {
                    continue;
                }
                historyList.add(addImageMessage("" + map.get("messageId"), imageUrl, from, status, true));
            } else if (extra == 1) {
                historyList.add(addVoiceMessage((String) map.get("voiceUrl"), (Integer) map.get("duration"), from, "" + map.get("messageId"), (Integer) map.get("isListened"), true));
            } else if (extra == 102) {
                String giftName = (String) map.get("giftName");
                String giftNum = (String) map.get("giftNum");
                String giftValue = (String) map.get("giftValue");
                String giftUrl = (String) map.get("giftUrl");
                String giftBag = (String) map.get("giftBag");
                String messageId = "" + map.get("messageId");
                historyList.add(addGiftMessage((String) map.get("content"), giftName, giftNum, giftValue, giftUrl, (String) map.get("giftId"),
                        (String) map.get("giftRet1"), (String) map.get("giftRet2"), (String) map.get("title"),
                        from, messageId, (String) map.get("state"), true));
            } else if (extra == 103) {
                historyList.add(addInviteMessage((String) map.get("roomName"), (String) map.get("roomId"), (String) map.get("avatar"), from, true));
            } else if (extra == 105) {
                String timeText = CommonUtils.formatTime((Long) map.get("time"));
                historyList.add(addSystemMessage(from == 0 ? "语音呼叫对方 " + timeText : "收到语音呼叫 " + timeText, true));
            } else if (extra == 106) {
                historyList.add(addTextMessage(text, from, (Integer) map.get("status"), "" + map.get("messageId"), 1, true));
            } else if (extra == 107) {
                historyList.add(addTextMessage(text, from, (Integer) map.get("status"), "" + map.get("messageId"), 2, true));
            } else if (extra == 108) {
                historyList.add(addSystemMessage(text, true));
            } else if (extra == 109) {
                historyList.add(addTextMessage(text, from, 0, "" + map.get("messageId"), 0, true));
            } else if (extra == 110) {
                int type = (Integer) map.get("type");
                String state = (String) map.get("state");
                historyList.add(addRedPacketMessage(text, type, (String) map.get("title"), state, "" + map.get("messageId"), from, true));
            } else if (extra == 111) {
                // Reply records update the request rows already registered in the typed lists,
                // including rows built earlier in this same page, and then add their own notice.
                updateRedPacketState(text, "2");
                historyList.add(addRedPacketOpenedMessage(text, from, true));
            } else if (extra == 112) {
                int ringId = (Integer) map.get("ringId");
                String state = (String) map.get("state");
                historyList.add(addProposalMessage(text, ringId, (String) map.get("ringUrl"), (String) map.get("ringName"),
                        (String) map.get("duration"), state, "" + map.get("messageId"), from, true));
            } else if (extra == 113) {
                String op = (String) map.get("op");
                updateProposalReply(text, op);
                historyList.add(addSystemMessage(buildProposalReplyText(op, from), true));
            } else if (extra == 114) {
                String state = (String) map.get("state");
                historyList.add(addDivorceMessage(text, (String) map.get("duration"), state, "" + map.get("messageId"), from, true));
            } else if (extra == 115) {
                String op = (String) map.get("op");
                updateDivorceReply(text, op);
                historyList.add(addSystemMessage(buildDivorceReplyText(op, from), true));
            } else if (extra == 116) {
                historyList.add(addSystemMessage(buildForceDivorceText(from), true));
            } else if (extra == 117) {
                historyList.add(addAutoHelloMessage(from, true));
            } else if (extra == 118) {
                int type = (Integer) map.get("type");
                String state = (String) map.get("state");
                historyList.add(addRelationMessage(text, type, (String) map.get("tag"), (String) map.get("title1"),
                        (String) map.get("title2"), state, "" + map.get("messageId"), from, true));
            } else if (extra == 119) {
                String op = (String) map.get("op");
                String tag = (String) map.get("tag");
                updateRelationReply(text, op);
                historyList.add(addSystemMessage(buildRelationReplyText(op, tag, from), true));
            } else if (extra == 120) {
                ((Integer) map.get("type")).intValue();
                String state = (String) map.get("state");
                historyList.add(addDissolveRelationMessage(text, (String) map.get("tag"), (String) map.get("duration"), state,
                        "" + map.get("messageId"), from, true));
            } else if (extra == 121) {
                String op = (String) map.get("op");
                String tag = (String) map.get("tag");
                updateDissolveReply(text, op);
                historyList.add(addSystemMessage(buildDissolveReplyText(op, tag, from), true));
            } else if (extra == 122) {
                historyList.add(addSystemMessage(buildForceDissolveText((String) map.get("tag"), from), true));
            } else if (extra == 123) {
                historyList.add(addHintMessage(text, (String) map.get("tips"), (String) map.get("hint"), 1, true));
            } else if (extra == 124) {
                historyList.add(addHintMessage(text, (String) map.get("tips"), (String) map.get("hint"), 2, true));
            } else if (extra == 125) {
                updateDivorceReply(text, (String) map.get("state"));
                // from > 0 names the partner as the one who cancelled.
                String participant = from > 0 ? otherNick : myNick;
                historyList.add(addSystemMessage(participant + " 取消了离婚申请", true));
            } else if (extra == 2) {
                String tips = null;
                if (from == 1) {
                    tips = "\"" + otherNick + "\" 撤回了一条消息";
                } else {
                    tips = "你撤回了一条消息";
                }
                historyList.add(addSystemMessage(tips, true));
            } else if (extra == 3) {
                int status = (Integer) map.get("status");
                int width = (Integer) map.get("width");
                int height = (Integer) map.get("height");
                int duration = (Integer) map.get("duration");
                String coverUrl = (String) map.get("thumbUrl");
                String videoUrl = (String) map.get("videoUrl");
                if (videoUrl.length() == 0) {
                    continue;
                }

                historyList.add(addVideoMessage("" + map.get("messageId"), videoUrl, coverUrl, width, height, duration, from, status, true));
            }

            oldMap = map;
        }

        // Closes the pull header before the page is shown.
        if (chatList.refreshing) {
            chatList.refreshing = false;
            chatList.resetHeaderHeight();
        }

        // The page goes in front of the rows already shown. Selecting index historyList.size()
        // keeps the previous top row at the top instead of jumping.
        messageList.addAll(0, historyList);

        chatAdapter.notifyDataSetChanged();

        chatList.setSelection(historyList.size());

        if (pageSize < 100) {
            pageSize += PAGE;
        }
    }


    /**
     * Routes a live message for this conversation by its extra tag and marks it read in RongIM.
     * Messages for other targets, or without a tag, are ignored. Voice messages (speak) are not
     * marked here; they stay unlistened until played through code 100.
     */
    public void onIncomingMessage(HashMap<String, Object> data) {
        String fromTargetId = (String) data.get("targetId");
        if (!targetId.equals(fromTargetId)) {
            return;
        }
        String extra = (String) data.get("extra");
        if (extra == null) {
            return;
        }

        String content = (String) data.get("content");
        int messageId = (Integer) data.get("messageId");
        io.rong.imlib.model.Message.ReceivedStatus receivedStatus = new io.rong.imlib.model.Message.ReceivedStatus(1);
        receivedStatus.setRead();
        // Follow content has the form "prefix|text". Only the text after the bar is shown, and
        // only when there are exactly two parts.
        if (extra.equals("follow")) {
            String[] contentParts = content.split("\\|");
            if (contentParts.length == 2) {
                showTextMessage(contentParts[1], 1, 0, messageId + "", 0);
                if (hasFollowTip && followTip != null) {
                    chatFollowBtn.setText(followTip);
                }
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);

        }
        // Any tagged message from the partner ends the pending greeting, even one that no branch
        // below handles.
        greetingPending = false;

        if (extra.equals("chat")) {
            showTextMessage(content, 1, 0, messageId + "", 0);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("v2_hello")) {
            showTextMessage(content, 1, 0, messageId + "", 1);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.startsWith("v2_reply_letter")) {
            String[] aParts = extra.split("\\|");
            if (aParts.length >= 2) {
                showTextMessage(aParts[1], 0, 0, messageId + "", 2);
                showTextMessage(content, 1, 0, messageId + "", 2);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.startsWith("voice_call_req")) {
            addSystemMessage("收到语音呼叫 " + CommonUtils.formatTime((Long) data.get("time")), false);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("dice")) {
            addDiceMessage(content, 1, 2, false);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("image")) {
            String imageUrl = (String) data.get("imageUrl");
            if (imageUrl.length() == 0) {
                return;
            }
            addImageMessage(messageId + "", imageUrl, 1, 0, false);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("speak")) {
            addVoiceMessage((String) data.get("voiceUrl"), (Integer) data.get("duration"), 1, messageId + "", 0, false);
        } else if (extra.startsWith("video")) {
            // The size comes from the "video|width|height" tag; a missing or unparsable size falls
            // back to 150x150.
            int width, height;
            width = height = 150;
            String[] tagParts = extra.split("\\|");
            if (tagParts.length >= 3) {
                try {
                    width = Integer.parseInt(tagParts[1]);
                    height = Integer.parseInt(tagParts[2]);
                } catch (NumberFormatException e) {
                    width = height = 150;
                }
            }
            String videoUrl = (String) data.get("videoUrl");
            String thumbUrl = (String) data.get("thumbUrl");
            int duration = (Integer) data.get("duration");
            showVideoMessage(messageId + "", videoUrl, thumbUrl, width, height, duration, 1, 0);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);

        } else if (extra.startsWith("chat_gift")) {
            // Gift tag parts: 1 name, 2 count, 3 value, 4 image URL, 5 bag, 6 gift id, 7 and 8 the
            // two ret fields, and 9 the title. A row needs six parts, the id needs seven and the
            // rest need ten. Shown gifts are stored with the extra "1".
            String[] tagParts = extra.split("\\|");
            String giftId = tagParts.length >= 7 ? tagParts[6] : "";
            String giftRet1;
            String giftRet2;
            String title;
            if (tagParts.length >= 10) {
                giftRet1 = tagParts[7];
                giftRet2 = tagParts[8];
                title = tagParts[9];
            } else {
                giftRet1 = "";
                giftRet2 = "";
                title = "";
            }
            if (tagParts.length >= 6) {
                showGiftMessage(content, tagParts[1], tagParts[2], tagParts[3], tagParts[4], tagParts[5], giftId, giftRet1, giftRet2, title, 1, messageId + "", "1");
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
            if (tagParts.length >= 6) {
                RongIMClient.getInstance().setMessageExtra(messageId, "1", null);
            }
        } else if (extra.startsWith("invite")) {
            // The tag has the form invite|roomId|image; the image part is optional.
            String[] tagParts = extra.split("\\|");
            if (tagParts.length >= 2) {
                addInviteMessage(content, tagParts[1], tagParts.length >= 3 ? tagParts[2] : "", 1, false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("become_friend")) {
            addSystemMessage(content, false);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
            hideFollowLayout();
        } else if (extra.equals("red_packet")) {
            // JSON payloads are parsed with CommonUtils.fromJson. A payload missing any required
            // field adds no row, but the message is still marked read.
            PrivateRedPacket packet = CommonUtils.fromJson(content, PrivateRedPacket.class);
            if (packet != null && packet.packetId != null && packet.type != null && packet.title != null) {
                addRedPacketMessage(packet.packetId, packet.type, packet.title, "", messageId + "", 1, false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("open_red_packet")) {
            // An opened-packet event marks the packet "2" before adding the notice.
            updateRedPacketState(content, "2");
            addRedPacketOpenedMessage(content, 1, false);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("make_proposal")) {
            MakeProposal proposal = CommonUtils.fromJson(content, MakeProposal.class);
            if (proposal != null && proposal.proposalId != null && proposal.ringId != null && proposal.ringName != null && proposal.ringUrl != null && proposal.duration != null) {
                showProposalMessage(proposal.proposalId, proposal.ringId, proposal.ringUrl, proposal.ringName, proposal.duration, "", messageId + "", 1);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("reply_proposal")) {
            ReplyProposal reply = CommonUtils.fromJson(content, ReplyProposal.class);
            if (reply != null && reply.proposalId != null && reply.op != null) {
                updateProposalReply(reply.proposalId, reply.op);
                // Replies from the partner are worded with from 1.
                addSystemMessage(buildProposalReplyText(reply.op, 1), false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("apply_divorce")) {
            ApplyDivorce divorce = CommonUtils.fromJson(content, ApplyDivorce.class);
            if (divorce != null && divorce.divorceId != null && divorce.duration != null) {
                addDivorceMessage(divorce.divorceId, divorce.duration, "", messageId + "", 1, false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("reply_divorce")) {
            ReplyDivorce reply = CommonUtils.fromJson(content, ReplyDivorce.class);
            if (reply != null && reply.divorceId != null && reply.op != null) {
                updateDivorceReply(reply.divorceId, reply.op);
                addSystemMessage(buildDivorceReplyText(reply.op, 1), false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("force_divorce")) {
            addSystemMessage(buildForceDivorceText(1), false);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("auto_hello")) {
            addAutoHelloMessage(1, false);
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("build_relation")) {
            BuildRelation relation = CommonUtils.fromJson(content, BuildRelation.class);
            if (relation != null && relation.opId != null && relation.type != null && relation.tag != null && relation.title1 != null && relation.title2 != null) {
                showRelationRequest(relation.opId, relation.type, relation.tag, relation.title1, relation.title2, "", messageId + "", 1);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("reply_build_relation")) {
            ReplyBuildRelation reply = CommonUtils.fromJson(content, ReplyBuildRelation.class);
            if (reply != null && reply.opId != null && reply.op != null && reply.tag != null) {
                updateRelationReply(reply.opId, reply.op);
                addSystemMessage(buildRelationReplyText(reply.op, reply.tag, 1), false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("dissolve_relation")) {
            DissolveRelation relation = CommonUtils.fromJson(content, DissolveRelation.class);
            if (relation != null && relation.opId != null && relation.type != null && relation.tag != null && relation.duration != null) {
                addDissolveRelationMessage(relation.opId, relation.tag, relation.duration, "", "" + messageId, 1, false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("reply_dissolve_relation")) {
            ReplyDissolveRelation reply = CommonUtils.fromJson(content, ReplyDissolveRelation.class);
            if (reply != null && reply.opId != null && reply.op != null && reply.tag != null) {
                updateDissolveReply(reply.opId, reply.op);
                addSystemMessage(buildDissolveReplyText(reply.op, reply.tag, 1), false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("force_dissolve_relation")) {
            ForceDissolveRelation relation = CommonUtils.fromJson(content, ForceDissolveRelation.class);
            if (relation != null && relation.tag != null) {
                addSystemMessage(buildForceDissolveText(relation.tag, 1), false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("cancel_divorce")) {
            CancelDivorce divorce = CommonUtils.fromJson(content, CancelDivorce.class);
            if (divorce != null && divorce.divorceId != null && divorce.state != null) {
                updateDivorceReply(divorce.divorceId, divorce.state);
                addSystemMessage(otherNick + " 取消了离婚申请", false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("hint_build_relation")) {
            HintBuildRelation relation = CommonUtils.fromJson(content, HintBuildRelation.class);
            if (relation != null && relation.opId != null && relation.tips != null && relation.hint != null) {
                addHintMessage(relation.opId, relation.tips, relation.hint, 1, false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        } else if (extra.equals("hint_make_proposal")) {
            HintBuildRelation relation = CommonUtils.fromJson(content, HintBuildRelation.class);
            if (relation != null && relation.opId != null && relation.tips != null && relation.hint != null) {
                addHintMessage(relation.opId, relation.tips, relation.hint, 2, false);
            }
            RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, null);
        }
    }

}
