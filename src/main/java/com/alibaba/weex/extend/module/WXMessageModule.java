/*
 * Bridges Weex JavaScript to the app's private-chat layer. It connects to the Rong IM service,
 * lists, clears and deletes private conversations, and pushes limits and filters into the shared
 * RongChatManager singleton. It also drives the open ChatActivity, voice calls, RTM login and
 * notification settings. State lives in singletons, not in this module: RongChatManager holds the
 * chat token, the connection status, the configuration and the open chatActivity, which many UI
 * methods read and skip when it is null or shows another target. setupToken is expected first,
 * because getNativeConversationList reconnects with the token it stores, and setChatConfig
 * supplies the roseIntimacyLimit that the intimacy methods compare against. Send methods build a
 * payload (often a JSON map), send it with a tag through RongChatManager, and on success render it
 * on the open screen; reply methods also update local state at once through the matching set*State
 * method.
 */
package com.alibaba.weex.extend.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import sdk.utils.CommonUtils;

import cn.thinkingdata.analytics.TDAnalytics;

import com.alibaba.weex.MainActivity;
import com.alibaba.weex.WXApplication;
import com.chat.ChatActivity;
import com.chat.VoiceCallActivity;
import com.kongzue.dialog.v3.MessageDialog;
import com.netease.htprotect.HTProtect;
import com.tencent.bugly.crashreport.CrashReport;

import app.listeners.NotifySettingPermissionAdapter;
import app.chat.ClearUnreadCallback;
import app.chat.ConnectStateCallback;
import app.chat.ConversationListCallback;
import app.chat.FailedMessageCallback;
import app.chat.NoopRongCallback;
import app.chat.NotificationHelper;
import app.chat.RenewTokenCallback;
import app.chat.RongChatManager;
import app.chat.RtcManager;
import app.chat.RtmLoginCallback;
import app.chat.UnreadCountCallback;
import app.chat.VoiceCallManager;
import app.permission.core.PermissionRequest;
import app.chat.ui.ChatItem;
import app.chat.ui.DialogCancelListener;
import app.chat.ui.DialogDismissListener;
import app.chat.ui.GiftGuideClickListener;
import app.chat.ui.RecallMessageCallback;
import app.chat.ui.RedPasswordClickListener;

import io.rong.imlib.ChannelClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.apache.weex.utils.WXJsonUtils;

public class WXMessageModule extends WXModule {

    /**
     * 开启私聊
     */
    @JSMethod
    public void setupToken(String token,String userId,JSCallback jsCallback,JSCallback jsCallback2) {
        // Stored before connecting, so getNativeConversationList can reconnect with the same token
        // later. Nothing here clears it when the connection fails.
        RongChatManager.chatToken = token;
        //回调处理
        RongIMClient.ConnectCallback callback = new RongIMClient.ConnectCallback() {
            // jsCallback is never invoked directly in this method. It is handed to
            // UnreadCountCallback together with the manager, after the SYSTEM conversation with
            // target "system" is removed and the unread count of PRIVATE conversations is
            // requested.
            @Override
            public void onSuccess(String s) {
                //连接成功
                RongChatManager chatManager = RongChatManager.getInstance();
                // The removal passes a null callback, so its result is not awaited before the
                // unread count request below.
                RongIMClient.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, "system", null);
                Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                    Conversation.ConversationType.PRIVATE};
                RongIMClient.getInstance().getUnreadCount(conversationTypes, new UnreadCountCallback(chatManager, jsCallback));
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                // Only connection errors reach jsCallback2, passed as the raw error code; the
                // database-open status is ignored by the empty handler below.
                if (jsCallback2 != null) {
                    jsCallback2.invoke(errorCode);
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        };
        //连接
        RongIMClient.connect(token, callback);
        // The user id is registered with crash reporting, analytics and the protection SDK right
        // after connect is requested. None of these waits for the connection result, and userId
        // fills both the role and the account argument of setRoleInfo.
        CrashReport.setUserId(userId);
        TDAnalytics.login(userId);
        HTProtect.setRoleInfo("YOUR_HTPROTECT_APP_ID",userId,null,userId,null,-1,null);

        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one. The permission request runs 2000 ms after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WXApplication application = WXApplication.instance;
                //Android 13 及以上申请通知权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU),
                    // hence the version guard. On older versions nothing is requested.
                    String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
                    PermissionRequest request = new PermissionRequest();
                    request.requestCode = 2;
                    request.permissions = permissions;
                    request.canAsk = false;
                    (request.listener = new NotifySettingPermissionAdapter(application)).setEasyPermission(request);
                    // By now the adapter is stored as request.listener and has been given the
                    // request back, so both sides are linked before execute() starts. The request
                    // code 2 is fixed.
                    request.execute();
                }
            }
        }, 2000);
    }

    /**
     * 获取本地会话列表
     */
    @JSMethod
    public void getNativeConversationList(JSCallback callback) {
        // Only the SUSPEND status takes the reconnect branch. Any other status value goes straight
        // to the conversation list query.
        RongChatManager chatManager = RongChatManager.getInstance();
        //如果当前未连接
        if (RongChatManager.connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.SUSPEND) {
            String chatToken = RongChatManager.chatToken;
            if (chatToken != null && !chatToken.isEmpty()) {
                // Reconnects with the token saved by setupToken, using ConnectStateCallback. A
                // null or empty token skips the reconnect, but JS still gets the null reply below.
                RongIMClient.connect(RongChatManager.chatToken, new ConnectStateCallback(RongChatManager.getInstance()));
            }
            if (callback != null) {
                // While suspended, JS receives null instead of a list, so callers must treat null
                // as having no data.
                callback.invoke(null);
            }
        }
        else {
            Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE};

            // Only PRIVATE conversations are requested. The JS callback is handed to
            // ConversationListCallback and is not invoked here.
            RongIMClient.getInstance().getConversationList(new ConversationListCallback(chatManager, callback), conversationTypes);
        }
    }

    /**
     * 删除会话
     */
    @JSMethod
    public void removeConversation(String targetId) {
        // Removes only the PRIVATE conversation entry for targetId, with no result callback.
        // Unlike deleteConversations, this method makes no deleteMessages call.
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null);
    }

    /**
     * 批量删除会话
     */
    @JSMethod
    public void deleteConversations(final ArrayList<String> targetIds, final JSCallback success, final JSCallback fail) {
        // targetIds must be non-null because size() is called on it. An empty list yields an empty
        // batch that is still passed to removeConversations.
        ArrayList<ConversationIdentifier> conversations = new ArrayList<>();

        for (int i = 0; i < targetIds.size(); i++) {
            final String targetId = targetIds.get(i);
            ConversationIdentifier identifier = new ConversationIdentifier(Conversation.ConversationType.PRIVATE,
                                                                           targetId);
            conversations.add(identifier);
        }

        // All conversations are removed in one batch call. Message deletion per target happens
        // only inside onSuccess, so on failure this method deletes no messages and only fail hears
        // about it.
        ChannelClient.getInstance().removeConversations(conversations, new IRongCoreCallback.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                for (int i = 0; i < targetIds.size(); i++) {
                    String targetId = targetIds.get(i);
                    // Each deleteMessages call passes a null callback. success is invoked once
                    // these calls are issued, and their outcomes are not checked.
                    RongIMClient.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, targetId, null);
                }

                if (success != null) {
                    success.invoke(null);
                }
            }

            @Override
            public void onError(IRongCoreEnum.CoreErrorCode e) {
                if (fail != null) {
                    // The error reaches JS as a one-entry map keyed code; for example, an error
                    // whose code field is 5 arrives as {"code":5}. A null fail callback means the
                    // error is dropped.
                    HashMap<String, Object> params = new HashMap<>(1);
                    params.put("code", e.code);
                    fail.invoke(params);
                }
            }
        });
    }

    /**
     * 读取会话消息
     */
    @JSMethod
    public void readConversationMessages(String targetId) {
        // The result goes to NoopRongCallback, so nothing is reported back to JS.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE,
                                                             targetId,
                                                             new NoopRongCallback(RongChatManager.getInstance()));
    }


    @JSMethod
    public void readAllConversationMessages() {
        RongChatManager chatManager = RongChatManager.getInstance();
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
            Conversation.ConversationType.PRIVATE};

        // Rather than clearing one target, this fetches the PRIVATE conversation list and hands it
        // to ClearUnreadCallback. This method itself clears nothing.
        RongIMClient.getInstance().getConversationList(new ClearUnreadCallback(chatManager), conversationTypes);
    }


    /**
     * 设置聊天背景
     */
    @JSMethod
    public void setChatBkgMode(int limit,String img) {
        // Like the other chat-screen setters here, a call made while no ChatActivity is open is
        // dropped, not queued.
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }
        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        // limit is kept in chatBkgMode and img in chatBkgImage, besides being used for the
        // background.
        chatActivity.chatBkgMode = limit;
        chatActivity.chatBkgImage = img;

        // img must be non-null, because Uri.parse throws NullPointerException on null. The parsed
        // Uri is applied to the background view at once.
        Uri uri = Uri.parse(img);
        chatActivity.mChatBgk.setImageURI(uri);
    }

    /**
     * 设置其他人退出聊天
     */
    @JSMethod
    public void otherQuitTalk(String targetId) {
        //如果没有开启聊天
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        // The open screen's targetId must be non-null, since equals is called on it. A call for
        // any other conversation changes nothing.
        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        //如果目标存在
        if (chatActivity.targetId.equals(targetId)) {
            //设置退出状态
            chatActivity.greetingPending = true;

            //通知列表页面
            HashMap<String, Object> paramMap= new HashMap<>();
            // The event goes out with enterChat set to false, fired on the chat screen's own
            // wxInstance under the name fetchConversationInfo.
            paramMap.put("enterChat", false);
            chatActivity.wxInstance.fireGlobalEventCallback("fetchConversationInfo", paramMap);
        }
    }

    /**
     * 设置聊天会话信息
     */
    @JSMethod
    public void setConversationInfo(int intimacy,String labelDesc,boolean quitTalk,
                                    int hasFollow,String followText,String followDesc, String followBtnText,
                                    boolean firstPay,String hasParnerFreeUrl,String hasPartnerFreeText) {
        //如果没有开启聊天
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        // Intimacy is stored whether or not the rose layout hides. Example with roseIntimacyLimit
        // 100: intimacy 100 keeps the layout and 101 hides it.
        chatActivity.intimacy = intimacy;
        // Compared against roseIntimacyLimit from setChatConfig. Only a strictly greater intimacy
        // hides the rose layout; an equal value keeps it.
        if (intimacy > RongChatManager.getInstance().roseIntimacyLimit) {
            chatActivity.hideRoseLayout();
        }

        //设置亲密度标签
        chatActivity.setLoveText(labelDesc);

        //设置退出标签状态
        chatActivity.greetingPending = quitTalk;
        //设置关注提示
        if (!chatActivity.hasFollowTip
            && (hasFollow == 0 || hasFollow == 2)
            && followText != null && followText.length() > 0
            && followDesc != null && followDesc.length() > 0) {
            // Reached only when no follow tip has been shown yet, hasFollow is 0 or 2, and both
            // followText and followDesc are non-empty. For example, hasFollow 1 or an empty
            // followDesc skips the whole block.
            chatActivity.chatFollowLayout.setVisibility(View.VISIBLE);
            chatActivity.chatFollowBtn.setVisibility(View.VISIBLE);
            chatActivity.chatFollowTips.setText(followBtnText);

            // The button text depends on hasFollow: 0 shows followText and 2 shows followDesc.
            // followBtnText always goes into the tips view, and followDesc is kept as followTip.
            // Setting hasFollowTip makes this a one-time prompt per screen.
            if (hasFollow == 0) {
                chatActivity.chatFollowBtn.setText(followText);
            }
            else if (hasFollow == 2) {
                chatActivity.chatFollowBtn.setText(followDesc);
            }
            chatActivity.followTip = followDesc;
            chatActivity.hasFollowTip = true;
        }

        // isVip is assigned before the gift guide check, so the early return below cannot skip it.
        chatActivity.isVip = firstPay;
        //设置礼物指引
        if (chatActivity.guideStep == 0) {
            // The gift guide runs only while guideStep is 0. A null or empty URL or text returns
            // without touching guideStep, so a later call with both values can still show it.
            if (hasParnerFreeUrl == null || hasParnerFreeUrl.isEmpty() ||
                hasPartnerFreeText == null || hasPartnerFreeText.isEmpty()) {
                return;
            }

            //展示礼包
            chatActivity.mLayouGiftGuideRow.setVisibility(View.VISIBLE);
            chatActivity.mLayoutRose.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse(hasParnerFreeUrl);
            chatActivity.mRoseImageView.setImageURI(uri);
            chatActivity.mRoseTextView.setText(hasPartnerFreeText);
            chatActivity.mLayoutRose.setOnClickListener(new GiftGuideClickListener(chatActivity));

            // Moving guideStep to 1 makes every later call skip this block, so the guide and its
            // click listener are set up once.
            chatActivity.guideStep = 1;
        }
    }

    /**
     * 设置通话忙碌模式
     */
    @JSMethod
    public void setCallBusyMode(String mode) {
        // mode must be non-null. Only the exact string "0" clears active; any other value, such as
        // "1" or an empty string, sets it.
        if (mode.equals("0")) {
            VoiceCallManager.getInstance().active = false;
        }
        else {
            VoiceCallManager.getInstance().active = true;
        }
    }

    /**
     * 发送普通消息
     */
    @JSMethod
    public void sendChat(final String msg,final String fromUserId) {
        // The message goes out with tag chat. Errors are ignored below, so a failed send shows
        // nothing on screen.
        RongChatManager.getInstance().sendTextMessage(msg, fromUserId, "chat", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
                // The screen is read when the send succeeds, not when sendChat was called. A
                // screen closed in between receives nothing, and the echo passes fromUserId, msg
                // and 0.
                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatActivity.onPartnerTextReceived(fromUserId,
                                                               msg,
                                                               0);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 重置底部输入
     */
    @JSMethod
    public void resetBottomInputArea() {
        if (RongChatManager.getInstance().chatActivity != null) {
            RongChatManager.getInstance().chatActivity.resetInputArea();
        }
    }

    /**
     * 发送成为好友消息
     */
    @JSMethod
    public void sendBecomeFriendMessage(String userId,String tip) {
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        // Applies only to the conversation on screen. isVip is set, the tip is sent with tag
        // become_friend and no callback, and the system message and follow layout change happen
        // immediately without waiting for the send.
        if (chatActivity.targetId.equals(userId)) {
            chatActivity.isVip = true;
            RongChatManager.getInstance().sendTextMessage(tip, userId, "become_friend", null);
            chatActivity.addSystemMessage(tip, false);
            chatActivity.hideFollowLayout();
        }
    }

    /**
     * 关注
     */
    @JSMethod
    public void follow(final String userId,final String content) {
        // content must split into exactly two parts on "|". For example, "Followed|x" gives tip
        // "Followed". split drops trailing empty strings, so "Followed|" yields one part and the
        // method returns without sending.
        final String[] items = content.split("\\|");
        if (items.length != 2) {
            return;
        }
        final String tip = items[0];
        // The whole content, both parts, is sent with tag follow. Only the first part is shown
        // locally on success.
        RongChatManager.getInstance().sendTextMessage(content,
                                                      userId,
                                                      "follow",
                                                      new IRongCallback.ISendMessageCallback() {
                                                          @Override
                                                          public void onAttached(Message message) {

                                                          }

                                                          @Override
                                                          public void onSuccess(Message message) {
                                                              //抛到主线程
                                                              final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                                                              if (chatActivity != null) {
                                                                  chatActivity.runOnUiThread(new Runnable() {
                                                                                 @Override
                                                                                 public void run() {
                                                                                     // The follow layout is hidden only when hasFollowTip
                                                                                     // is set, which setConversationInfo does when it
                                                                                     // shows the prompt.
                                                                                     if (chatActivity.hasFollowTip) {
                                                                                         //隐藏关注布局
                                                                                         chatActivity.hideFollowLayout();
                                                                                     }

                                                                                     // The last argument is 1 here, while sendChat passes
                                                                                     // 0 for its echo.
                                                                                     chatActivity.onPartnerTextReceived(userId, tip, 1);
                                                                                 }
                                                                             });
                                                              }
                                                          }

                                                          @Override
                                                          public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                                          }
                                                      });
    }

    /**
     * 设置消息发送失败
     */
    @JSMethod
    public void setMessageFailed(String targetId,String uid) {
        RongChatManager chatManager = RongChatManager.getInstance();
        if (targetId != null) {
            // The null check covers targetId only. The message is looked up by uid, and
            // FailedMessageCallback receives targetId and the manager with the result.
            RongIMClient.getInstance().getMessageByUid(uid, new FailedMessageCallback(chatManager, targetId));
        }
    }

    /**
     * 设置聊天配置
     */
    @JSMethod
    public void setChatConfig(String safetyTips,
                              int imageIntimacyLimit,int callIntimacyLimit,int voiceIntimacyLimit,int chunkSize,
                              int threshold,int roseIntimacyLimit,
                              Map<String,Object> exactWhitelist,
                              ArrayList<String> prefixWhitelist,
                              Map<String,Integer> blackList,
                              int videoIntimacyLimit,int maxVideoSeconds,int maxVideoSizeMb,int maxCompressedVideoSizeMb,
                              int textFilterMode,int maxRecentSize) {
        // Every call overwrites all of these, including with null maps or lists. Only
        // blockedKeywords and linkIntimacyLimit keep their previous value when blackList is null.
        RongChatManager.getInstance().safetyTips = safetyTips;
        RongChatManager.getInstance().imageIntimacyLimit = imageIntimacyLimit;
        RongChatManager.getInstance().callIntimacyLimit = callIntimacyLimit;
        RongChatManager.getInstance().voiceIntimacyLimit = voiceIntimacyLimit;
        RongChatManager.getInstance().chunkSize = chunkSize;
        RongChatManager.getInstance().threshold = threshold;
        // roseIntimacyLimit is the value setConversationInfo and showLoveValue compare intimacy
        // against. Until this method runs, they see whatever value the manager already holds.
        RongChatManager.getInstance().roseIntimacyLimit = roseIntimacyLimit;
        RongChatManager.getInstance().exactWhitelist = exactWhitelist;
        RongChatManager.getInstance().prefixWhitelist = prefixWhitelist;
        RongChatManager.getInstance().videoIntimacyLimit = videoIntimacyLimit;
        RongChatManager.getInstance().maxVideoSeconds = maxVideoSeconds;
        RongChatManager.getInstance().maxVideoSizeMb = maxVideoSizeMb;
        RongChatManager.getInstance().maxCompressedVideoSizeMb = maxCompressedVideoSizeMb;
        RongChatManager.getInstance().textFilterMode = textFilterMode;

        //黑名单
        if (blackList != null) {
            RongChatManager.getInstance().blockedKeywords = blackList;
            //取第一个值
            for (Integer rule : blackList.values()) {
                // linkIntimacyLimit comes from whichever value the map yields first in iteration
                // order, not from a key. An empty map leaves the old value in place.
                RongChatManager.getInstance().linkIntimacyLimit = rule;
                break;
            }
        }
    }

    /**
     * 保存融云 IPC 进程设置
     */
    @JSMethod
    public void setRcIpcProcess(int process) {
        // Persists the value under the key rcIpcProcess through CommonUtils.Tools. Nothing in this
        // method applies it to the running client.
        CommonUtils.Tools.saveInt("rcIpcProcess", process);
    }

    @JSMethod
    public void showWeexView() {
    }
    /**
     * 隐藏 Weex 面板
     */
    @JSMethod
    public void hideWeexView() {
        // Only clears the giftBoardOpen and redPacketOpen flags on the chat screen; no view is
        // touched here.
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        chatActivity.giftBoardOpen = false;
        chatActivity.redPacketOpen = false;
    }

    /**
     * 首次支付提示
     */
    @JSMethod
    public void setFirstPay(boolean firstPay) {
        // true shows the charge view. false uses GONE, so the view also gives up its layout space.
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        if (!firstPay) {
            chatActivity.mChatGiftCharge.setVisibility(View.GONE);
        }
        else {
            chatActivity.mChatGiftCharge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送礼物消息
     */
    @JSMethod
    public void sendGiftMsg(final String content, String targetId,
                            final String giftName, final String giftCount, final String totalPrice,
                            final String giftUrl, final String bagUrl, final String giftId,
                            final String giftRet1, final String giftRet2, final String title) {
        IRongCallback.ISendMessageCallback messageCallback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
                // The message id is read before the UI hop and later passed as a string, for
                // example 42 becomes "42". 0 and an empty string are the fixed trailing arguments
                // to showGiftMessage.
                final int messageId = message.getMessageId();
                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatActivity.showGiftMessage(content,
                                                         giftName,
                                                         giftCount,
                                                         totalPrice,
                                                         giftUrl,
                                                         bagUrl,
                                                         giftId,
                                                         giftRet1,
                                                         giftRet2,
                                                         title,
                                                         0,
                                                         messageId + "",
                                                         "");

                            // After the gift is rendered, the global event sendGift is fired with
                            // no data on the chat screen's Weex instance.
                            chatActivity.wxInstance.fireGlobalEventCallback("sendGift", null);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        RongChatManager chatManager = RongChatManager.getInstance();
        // The tag packs ten fields joined by "|": chat_gift, giftName, giftCount, totalPrice,
        // giftUrl, bagUrl, giftId, giftRet1, giftRet2 and title. For example, giftName "Rose",
        // giftCount "3" and totalPrice "30" start it with chat_gift|Rose|3|30|. Concatenation
        // turns a null field into the text null.
        chatManager.sendTextMessage(content, targetId,
                                    "chat_gift|" + giftName + "|" + giftCount + "|" + totalPrice + "|" + giftUrl + "|" + bagUrl + "|" + giftId + "|" + giftRet1 + "|" + giftRet2 + "|" + title,
                                    messageCallback);
    }

    /**
     * 设置消息通知设置
     */
    @JSMethod
    public void setMessageNotifyConfig(final Map<String,Integer> params) {
        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        // A null map is ignored, but a non-null map must contain vibrate, sound and chat. A
        // missing key gives null, and unboxing it for == 1 throws NullPointerException. Only the
        // value 1 enables a setting; 0 or 2 disable it.
        if (params == null) {
            return;
        }

        //震动
        notificationHelper.vibrateEnabled = params.get("vibrate") == 1;
        //响铃
        notificationHelper.ringtoneEnabled = params.get("sound") == 1;

        //是否显示聊天
        notificationHelper.chatEnabled = params.get("chat") == 1;
    }

    /**
     * 设置备注名称
     */
    @JSMethod
    public void setRemarkName(String text) {
        // remark and the title are set together so they stay in step. clearRemarkName reverses
        // this by restoring otherNick as the title and setting remark to an empty string, not
        // null.
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        RongChatManager.getInstance().chatActivity.remark = text;
        RongChatManager.getInstance().chatActivity.setTitleText(text);
    }

    /**
     * 清除备注名称
     */
    @JSMethod
    public void clearRemarkName() {
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        chatActivity.setTitleText(chatActivity.otherNick);
        chatActivity.remark = "";
    }


    /**
     * 滑动到底部
     */
    @JSMethod
    public void scrollListToFoot() {
        // Only raises the needsScroll flag; this method performs no scrolling itself.
        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        if (chatActivity == null) {
            return;
        }

        chatActivity.needsScroll = true;
    }

    /**
     * 隐藏礼物指引
     */
    @JSMethod
    public void hideGiftGuide() {
        // This is the same hideRoseLayout call that setConversationInfo and showLoveValue make
        // when intimacy passes roseIntimacyLimit.
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        //首次礼物指引
        RongChatManager.getInstance().chatActivity.hideRoseLayout();
    }

    /**
     * 设置礼物消息状态
     */
    @JSMethod
    public void setGiftMessageState(String targetId,int messageId,String state) {
        // The state is saved as the message's extra first, whether or not a chat screen is open.
        // The stored value therefore exists even when the visible list cannot be updated.
        RongIMClient.getInstance().setMessageExtra(messageId, state, null);
        if (RongChatManager.getInstance().chatActivity != null
            && RongChatManager.getInstance().chatActivity.targetId.equals(targetId)) {
            ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
            // List items keep their id as a String, so the int is converted before comparing.
            // messageId 42 matches an item whose messageId is "42".
            String id = "" + messageId;
            ChatItem found = null;
            // Linear scan that stops at the first match and skips null entries. With no match, the
            // list is left as it is and no refresh happens.
            for (int i = 0; i < chatActivity.messageList.size(); i++) {
                ChatItem item = chatActivity.messageList.get(i);
                if (item != null && id.equals(item.messageId)) {
                    found = item;
                    break;
                }
            }
            if (found != null) {
                found.state = state;
                // The item is changed in place, so the whole adapter is told to redraw.
                chatActivity.chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示红包口令
     */
    @JSMethod
    public void showPacketPassword(String userId,String password) {
        // Applies only to the open conversation with userId. It shows the shared guide row and the
        // password layout, and installs a new RedPasswordClickListener in place of any earlier
        // listener.
        if (RongChatManager.getInstance().chatActivity != null
            && RongChatManager.getInstance().chatActivity.targetId.equals(userId)) {
            ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
            chatActivity.mLayouGiftGuideRow.setVisibility(View.VISIBLE);
            chatActivity.mLayouRedPassword.setVisibility(View.VISIBLE);
            chatActivity.mRedPasswordText.setText(password);
            chatActivity.mLayouRedPassword.setOnClickListener(new RedPasswordClickListener(chatActivity));
        }
    }

    /**
     * 打招呼结果
     */
    @JSMethod
    public void sayHelloResult(boolean success, String message) {
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

        // On success, the message is sent through the chat screen's own sendTextMessage with true
        // as the second argument; sendTopic makes the same call with false.
        if (success) {
            chatActivity.sendTextMessage(message, true);
        }
        else {
            // The failure dialog is built on the app's current activity, not on the chat screen,
            // and that activity must be an AppCompatActivity for the cast. The text starts with a
            // newline, and the OK button gets a DialogDismissListener bound to the chat screen.
            MessageDialog.build((AppCompatActivity) WXApplication.instance.currentActivity.get())
                .setTitle("\u661f\u7a7a\u63d0\u793a")
                .setMessage("\n" + message)
                .setOkButton("\u597d\u7684", new DialogDismissListener(chatActivity))
                .show();
        }
    }

    /**
     * 切换RTM账号
     */
    @JSMethod
    public void rtmLogin(String userId,String token,JSCallback callback) {
        RtcManager rtcManager = RtcManager.getInstance();
        // Logout comes first so the new login replaces any earlier session. Any exception from
        // logout is swallowed, so the login line below still runs. Logout passes a null callback,
        // so login does not wait for it to finish.
        try {
            rtcManager.rtmClient.logout(null);
        } catch (Exception e) {
            //忽略登出异常
        }
        // callback is handed to RtmLoginCallback with the manager; this method never invokes it
        // directly.
        rtcManager.rtmClient.login(token, userId, new RtmLoginCallback(rtcManager, callback));
    }

    /**
     * 更新RTM token
     */
    @JSMethod
    public void renewRtmToken(String token) {
        RtcManager rtcManager = RtcManager.getInstance();
        // A null token is ignored, but an empty token is still passed to renewToken.
        if (token != null) {
            rtcManager.rtmClient.renewToken(token, new RenewTokenCallback(rtcManager));
        }
    }

    /**
     * 设置离婚状态
     */
    @JSMethod
    public void setDivorceState(final String userId,String runId,final String state) {
        // Updates only the open conversation with userId. For any other conversation the call
        // changes nothing locally.
        if (RongChatManager.getInstance().chatActivity != null
            && RongChatManager.getInstance().chatActivity.targetId.equals(userId)) {
            RongChatManager.getInstance().chatActivity.updateDivorceReply(runId, state);
        }
    }

    /**
     * 回复离婚申请
     */
    @JSMethod
    public void replyDivorce(final String userId,String runId,final String state) {
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            // Success reports the reply through onPartnerDivorceReply with userId and state. This
            // handler does not compare userId with the open conversation first.
            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatActivity.onPartnerDivorceReply(userId, state);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // Example payload: runId "77" and state "1" give a JSON object with divorceId "77" and op
        // "1". The key order follows the HashMap.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("divorceId", runId);
        params.put("op", state);

        // The JSON text becomes the message content and reply_divorce the tag. The local state
        // below is set right after the send is issued, not in onSuccess, so the screen shows it
        // even if the send later fails.
        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);
        //发送结果
        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "reply_divorce", callback);

        //设置离婚状态
        setDivorceState(userId,runId,state);
    }

    /**
     * 取消离婚申请
     */
    @JSMethod
    public void cancelDivorce(final String userId,String runId,final String state) {
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tip is myNick followed by a fixed text. It is added only if
                            // userId is still the open conversation when the send succeeds.
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }

                            String tip = chatActivity.myNick + " \u53d6\u6d88\u4e86\u79bb\u5a5a\u7533\u8bf7";
                            chatActivity.addSystemMessage(tip,
                                                          false);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("divorceId", runId);
        // Unlike replyDivorce, the state is sent under the key state rather than op; for example,
        // {"divorceId":"77","state":"1"}.
        params.put("state", state);

        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);
        //发送结果
        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "cancel_divorce", callback);

        //设置离婚状态
        setDivorceState(userId,runId,state);
    }

    /**
     * 回复信件
     */
    @JSMethod
    public void replyLetter(String letterId,String targetId,String content,JSCallback callback) {
        IRongCallback.ISendMessageCallback messageCallback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // callback is invoked with null only after a successful send. On error, JS hears
                // nothing.
                if (callback != null) {
                    callback.invoke(null);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };
        // The letter id travels in the tag: letterId "15" gives v2_reply_letter|15, while content
        // is sent as the message text.
        RongChatManager.getInstance().sendTextMessage(content, targetId,
                                                      "v2_reply_letter|" + letterId,
                                                      messageCallback);
    }

    /**
     * 发送私聊红包
     */
    @JSMethod
    public void sendPrivateRedPacket(String packetId,String userId,int type,String title) {
        IRongCallback.ISendMessageCallback messageCallback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // runId is the sent message's local id as a string and is read before
                            // the target check. It is passed to addRedPacketMessage along with an
                            // empty string, 0 and false.
                            String runId = "" + message.getMessageId();
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            chatActivity.addRedPacketMessage(packetId,type,title,"",runId,0,false);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // The payload holds packetId, type and title. type stays a number in the JSON, for example
        // {"packetId":"p","type":1,"title":"t"}.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("packetId", packetId);
        params.put("type", type);
        params.put("title", title);
        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);

        // Unlike the other senders here, this calls sendTextMessageWithPush, which takes an extra
        // fixed push text before the callback.
        RongChatManager.getInstance().sendTextMessageWithPush(cmdParams, userId, "red_packet",
                                                              "\u6536\u5230\u4e00\u4e2a\u7ea2\u5305", messageCallback);
    }

    /**
     * 打开私聊红包
     */
    @JSMethod
    public void openPrivateRedPacket(final String userId,final String packetId,String state) {
        // The bare packetId is the message content, tagged open_red_packet. setPacketState below
        // updates the screen at once, without waiting for the send.
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            // The opened notice is added only after a successful send and only for
                            // the open conversation.
                            chatActivity.addRedPacketOpenedMessage(packetId, 0, false);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        //发送结果
        RongChatManager.getInstance().sendTextMessage(packetId, userId, "open_red_packet", callback);

        //设置红包状态
        setPacketState(userId, packetId, state);
    }

    /**
     * 设置红包状态
     */
    @JSMethod
    public void setPacketState(final String userId,String packetId,final String state) {
        // Like the other set*State methods, this acts only when the open screen's target equals
        // userId; otherwise it does nothing.
        if (RongChatManager.getInstance().chatActivity != null
            && RongChatManager.getInstance().chatActivity.targetId.equals(userId)) {
            RongChatManager.getInstance().chatActivity.updateRedPacketState(packetId, state);
        }
    }

    /**
     * 询问建立关系
     */
    @JSMethod
    public void sendBuildRelation(final String userId,final String runId,final int type,String tag,String title1,String title2) {
        IRongCallback.ISendMessageCallback messageCallback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // messageId is the sent message id as a string. showRelationRequest
                            // gets it with an empty string and 0 as fixed arguments, and
                            // needsScroll is raised afterwards.
                            String messageId = "" + message.getMessageId();
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            chatActivity.showRelationRequest(runId, type, tag, title1, title2, "", messageId, 0);
                            chatActivity.needsScroll = true;
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // runId travels under the key opId. Example: runId "5", type 2, tag "t", title1 "a" and
        // title2 "b" give a JSON object with opId "5", type 2, tag "t", title1 "a" and title2 "b".
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("opId", runId);
        params.put("type", type);
        params.put("tag", tag);
        params.put("title1", title1);
        params.put("title2", title2);
        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);

        RongChatManager.getInstance().sendTextMessage(cmdParams,
                                                      userId,
                                                      "build_relation",
                                                      messageCallback);
    }

    /**
     * 回复建立关系
     */
    @JSMethod
    public void replyBuildRelation(final String userId,String runId,final String state,String tag) {
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            // The system text comes from buildRelationReplyText with state, tag
                            // and 0, and is added only for the open conversation.
                            chatActivity.addSystemMessage(chatActivity.buildRelationReplyText(state,tag,0),false);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // The reply payload uses the keys opId, tag and op. setBuildRelationState below updates
        // the screen before the send result is known.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("opId", runId);
        params.put("tag", tag);
        params.put("op", state);

        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);
        //发送结果
        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "reply_build_relation", callback);

        //设置建立关系状态
        setBuildRelationState(userId,runId,state);
    }

    /**
     * 回复解除关系
     */
    @JSMethod
    public void replyDissolveRelation(final String userId,String runId,final String state,String tag) {
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            chatActivity.addSystemMessage(chatActivity.buildDissolveReplyText(state,tag,0),false);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // Same keys as replyBuildRelation. Only the tag reply_dissolve_relation and the follow-up
        // setDissolveRelationState differ.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("opId", runId);
        params.put("tag", tag);
        params.put("op", state);

        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);
        //发送结果
        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "reply_dissolve_relation", callback);

        //设置解除关系状态
        setDissolveRelationState(userId,runId,state);
    }

    /**
     * 发送解除关系
     */
    @JSMethod
    public void sendDissolveRelation(final String userId,String runId,final int type,String tag,String content) {
        IRongCallback.ISendMessageCallback messageCallback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String messageId = "" + message.getMessageId();
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            chatActivity.addDissolveRelationMessage(runId,tag,content,"",messageId,0,false);
                            chatActivity.needsScroll = true;
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // Four entries are stored; the capacity 2 is only a starting size and the map grows as
        // needed. content is sent under the key duration.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("opId", runId);
        params.put("type", type);
        params.put("tag", tag);
        params.put("duration", content);
        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);

        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "dissolve_relation",
                                                      messageCallback);
    }

    /**
     * 发送离婚申请
     */
    @JSMethod
    public void sendDivorce(final String userId,String runId,String title) {
        IRongCallback.ISendMessageCallback messageCallback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String messageId = "" + message.getMessageId();
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            // The divorce entry is added with an empty string, 0 and false as
                            // fixed arguments, and then needsScroll is raised.
                            chatActivity.addDivorceMessage(runId,title,"",messageId,0,false);
                            chatActivity.needsScroll = true;
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // runId goes under divorceId and title under duration; the message tag is apply_divorce.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("divorceId", runId);
        params.put("duration", title);
        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);

        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "apply_divorce", messageCallback);
    }

    /**
     * 发送强制解除关系
     */
    @JSMethod
    public void sendForceDissolve(final String userId,final String tag) {
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            chatActivity.addSystemMessage(chatActivity.buildForceDissolveText(tag, 0), false);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // Only the tag is in the payload; tag "x" gives {"tag":"x"}.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("tag", tag);
        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);

        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "force_dissolve_relation", callback);
    }

    /**
     * 发送强制离婚
     */
    @JSMethod
    public void sendForceDivorce(final String userId) {
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            chatActivity.addSystemMessage(chatActivity.buildForceDivorceText(0), false);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // The content is an empty string, so only the tag force_divorce distinguishes this
        // message.
        RongChatManager.getInstance().sendTextMessage("", userId, "force_divorce", callback);
    }

    /**
     * 发送求婚
     */
    @JSMethod
    public void sendProposal(final String userId,String proposalId,int ringId,String ringURL,String ringName,String duration) {
        IRongCallback.ISendMessageCallback messageCallback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String messageId = "" + message.getMessageId();
                            if (!chatActivity.targetId.equals(userId)) {
                                return;
                            }
                            chatActivity.showProposalMessage(proposalId,ringId,ringURL,ringName,duration,"",messageId,0);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };

        // ringURL is stored under the key ringUrl, in a different case from the parameter name.
        // ringId stays a number in the JSON.
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("proposalId", proposalId);
        params.put("ringId", ringId);
        params.put("ringUrl", ringURL);
        params.put("ringName", ringName);
        params.put("duration", duration);
        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);

        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "make_proposal", messageCallback);
    }

    /**
     * Voice Meet
     */
    @JSMethod
    public void sendVoiceMeet(String contents,String targetId) {
        // Sent with no callback, so neither success nor error is reported anywhere.
        RongChatManager.getInstance().sendTextMessage(contents, targetId, "voice_meet", null);
    }

    /**
     * 发送邀请消息
     */
    @JSMethod
    public void sendInviteMsg(String content,String inviteInfo,String targetId) {
        // inviteInfo travels in the tag: "abc" gives invite|abc. content is sent as is, with no
        // callback.
        RongChatManager.getInstance().sendTextMessage(content, targetId, "invite|" + inviteInfo, null);
    }

    /**
     * 回复求婚
     */
    @JSMethod
    public void replyProposal(final String userId,String runId,final String state) {
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                //抛到主线程
                final ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
                if (chatActivity != null) {
                    chatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike cancelDivorce and the relation replies, this handler does not
                            // compare userId with the open conversation before reporting the
                            // reply.
                            chatActivity.onPartnerProposalReply(userId, state);
                        }
                    });
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        };

        // runId goes under proposalId and state under op. setProposalState below updates the
        // screen before the send result is known.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("proposalId", runId);
        params.put("op", state);
        String cmdParams = WXJsonUtils.fromObjectToJSONString(params);

        //发送结果
        RongChatManager.getInstance().sendTextMessage(cmdParams, userId, "reply_proposal", callback);

        //设置求婚状态
        setProposalState(userId, runId, state);
    }

    /**
     * 设置求婚状态
     */
    @JSMethod
    public void setProposalState(final String userId,String runId,final String state) {
        // Changes the proposal entry only when the open conversation is userId.
        if (RongChatManager.getInstance().chatActivity != null
            && RongChatManager.getInstance().chatActivity.targetId.equals(userId)) {
            RongChatManager.getInstance().chatActivity.updateProposalReply(runId, state);
        }
    }

    /**
     * 设置建立关系状态
     */
    @JSMethod
    public void setBuildRelationState(final String userId,String runId,final String state) {
        if (RongChatManager.getInstance().chatActivity != null
            && RongChatManager.getInstance().chatActivity.targetId.equals(userId)) {
            RongChatManager.getInstance().chatActivity.updateRelationReply(runId, state);
        }
    }

    /**
     * 设置解除关系状态
     */
    @JSMethod
    public void setDissolveRelationState(final String userId,String runId,final String state) {
        if (RongChatManager.getInstance().chatActivity != null
            && RongChatManager.getInstance().chatActivity.targetId.equals(userId)) {
            RongChatManager.getInstance().chatActivity.updateDissolveReply(runId, state);
        }
    }

    /**
     * 显示亲密度
     */
    @JSMethod
    public void showLoveValue(int intimacy,String incNumStr,String write) {
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        chatActivity.intimacy = intimacy;
        // Same threshold rule as setConversationInfo: only an intimacy strictly above
        // roseIntimacyLimit hides the rose layout.
        if (intimacy > RongChatManager.getInstance().roseIntimacyLimit) {
            chatActivity.hideRoseLayout();
        }
        //设置亲密度标签
        chatActivity.setLoveText(write);

        // The dialog is built on the app's current activity, which must be an AppCompatActivity.
        // The title joins a fixed label with the number (intimacy 88 ends it with 88), incNumStr
        // follows a leading newline, and OK gets a DialogCancelListener bound to the chat screen.
        MessageDialog.build((AppCompatActivity) WXApplication.instance.currentActivity.get())
            .setTitle("\u4eb2\u5bc6\u5ea6\uff1a" + intimacy)
            .setMessage("\n" + incNumStr)
            .setOkButton("\u77e5\u9053\u4e86", new DialogCancelListener(chatActivity))
            .show();
    }

    /**
     * 开始语音通话
     */
    @JSMethod
    public void startVoiceCall(String url) {
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        // The url is queued to the chat screen's uiHandler as obj with what set to 102. It is
        // handled after this call returns, on the handler's thread.
        android.os.Message message = new android.os.Message();
        message.what = 102;
        message.obj = url;
        RongChatManager.getInstance().chatActivity.uiHandler.sendMessage(message);
    }

    /**
     * 设置禁止显示模式
     */
    @JSMethod
    public void setProhibitShowMode(int prohibitMode, int mode) {
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        // Both values are passed unchanged to setProhibitState.
        chatActivity.setProhibitState(prohibitMode, mode);
    }


    /**
     * 发送话题
     */
    @JSMethod
    public void sendTopic(String topic,String targetId) {
        // A call for a conversation other than the open one is dropped. The topic goes out through
        // the screen's sendTextMessage with false, where sayHelloResult passes true.
        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;
        if (chatActivity == null || !chatActivity.targetId.equals(targetId)) {
            return;
        }

        chatActivity.sendTextMessage(topic,false);
    }

    /**
     * 隐藏私聊通话窗口
     */
    @JSMethod
    public void hidePrivateCallWindow(String msgId) {
        // The call screen is finished before the manager is released. release runs even when no
        // call screen exists.
        VoiceCallManager voiceCallManager = VoiceCallManager.getInstance();
        Activity activity = voiceCallManager.activity;
        if (activity != null) {
            activity.finish();
        }
        voiceCallManager.release();

        if (msgId != null && !msgId.isEmpty()) {
            // notifyCallClosed receives MainActivity.instance, msgId and 2. A null or empty msgId
            // skips it.
            CommonUtils.Tools.notifyCallClosed(MainActivity.instance, msgId, 2);
        }
    }

    /**
     * 撤回消息
     */
    @JSMethod
    public void recallMessage(int messageId) {
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

        // The message is loaded by id, and RecallMessageCallback receives the screen captured here
        // and the id, even if the screen closes before the lookup returns.
        RongIMClient.getInstance().getMessage(messageId, new RecallMessageCallback(chatActivity, messageId));
    }

    /**
     * 添加临时房间信息
     */
    @JSMethod
    public void addTempRoomInfo(final String content) {
        if (RongChatManager.getInstance().chatActivity == null) {
            return;
        }

        ChatActivity chatActivity = RongChatManager.getInstance().chatActivity;

        String targetId = chatActivity.targetId;
        if (targetId.equals(targetId)) {
            // messageCounter++ gives the item the current counter and then advances it: a counter
            // of 7 makes item 7 and leaves 8 for the next item.
            ChatItem item = new ChatItem(chatActivity.messageCounter++);
            item.text = content;
            // kind 12 and side 0 are fixed for this entry. The avatar and frame come from the
            // other user's fields on the screen.
            item.kind = 12;
            item.avatar = chatActivity.otherAvatar;
            item.avatarFrame = chatActivity.otherAvatarFrameUrl;
            item.side = 0;
            chatActivity.messageList.add(item);
            // The adapter is refreshed before scrollToBottom, so the new item is already in the
            // list when the scroll runs.
            chatActivity.chatAdapter.notifyDataSetChanged();

            chatActivity.scrollToBottom();
        }
    }

    /**
     * 显示徽章
     */
    @JSMethod
    public void showBadge(String show,String badgeIndex) {
        if (MainActivity.instance == null) {
            return;
        }

        // badgeIndex must parse as an int (otherwise NumberFormatException) and be a valid index
        // into badgeLayouts; "2" targets badgeLayouts[2]. Only show "1" makes the badge visible,
        // and any other value hides it with GONE.
        final int index = Integer.parseInt(badgeIndex);
        //隐藏或者显示
        if (show.equals("1")) {
            MainActivity.instance.badgeLayouts[index].setVisibility(View.VISIBLE);
        }
        else {
            MainActivity.instance.badgeLayouts[index].setVisibility(View.GONE);
        }
    }

    /**
     * 接受语音通话
     */
    @JSMethod
    public void recvVoiceCall(String msgTS,String targetNick,String avatar) {
        VoiceCallManager voiceCallManager = VoiceCallManager.getInstance();
        // useChatUi is set to false before the activity starts. The extras carry isCalling false
        // plus the caller's nick and avatar.
        voiceCallManager.useChatUi = false;
        Intent intent = new Intent(MainActivity.instance, VoiceCallActivity.class);
        intent.putExtra("isCalling", false);
        intent.putExtra("targetNick", targetNick);
        intent.putExtra("targetAvatar", avatar);
        // MainActivity.instance must be non-null here, since it is both the Intent context and the
        // activity that starts the call screen. Ringing starts right after the launch request.
        MainActivity.instance.startActivity(intent);
        voiceCallManager.startRinging();
        // The category is set to chat before showNotification, so the notification is created
        // under it.
        NotificationHelper.getInstance().setCategory("chat");
        NotificationHelper.getInstance().showNotification("\u6536\u5230\u8bed\u97f3\u547c\u53eb");
    }

    /**
     * 更新语音通话提示
     */
    @JSMethod
    public void updateVoiceCallTips(String content) {
        VoiceCallActivity activity = VoiceCallManager.getInstance().activity;
        // The tip text changes only while VoiceCallManager holds a call screen; otherwise content
        // is dropped.
        if (activity != null) {
            activity.callTipsTv.setText(content);
        }
    }
}
