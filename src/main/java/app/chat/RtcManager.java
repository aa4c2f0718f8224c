/*
 * Runs one voice-channel session and its companion messaging channel for the app's Weex pages.
 * getInstance lazily builds the shared manager and its messaging client. joinChannel configures an
 * existing engine and joins, and when rtcEventHandler sees the join succeed it joins a messaging
 * channel of the same name, whose listener forwards messages to messageCallback. The role and
 * channelId fields are shared state: joinChannel sets them, leaveChannel clears them, and most
 * handlers branch on role to pick which JS callback to call or which global event to fire. A join
 * queued in pendingConfig is replayed after a leave by applyPendingJoin.
 */
package app.chat;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.weex.WXApplication;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;

import sdk.utils.CommonUtils;
import app.util.MapUtil;
import app.threads.ThreadUtil;

public class RtcManager extends IRtcEngineEventHandler {
    
    /**
     * Assigned before the messaging client is created, so the manager exists even when that
     * creation throws.
     */
    public static RtcManager instance;

    /**
     * joinChannel calls into this without a check, so it must be created first. A failed join
     * destroys it and sets it back to null.
     */
    public RtcEngine rtcEngine = null;

    /**
     * Stays null if client creation fails, and onJoinChannelSuccess then joins no messaging
     * channel.
     */
    public RtmClient rtmClient = null;
    /**
     * Set after a successful voice join, then left, released and cleared by leaveChannel.
     */
    public RtmChannel rtmChannel = null;

    /**
     * 0 means no session, and joinChannel sets 2 on a successful join request. The handlers treat
     * 1 and 2 differently.
     */
    public int role = 0;
    /**
     * Name of the current voice channel. It is also used to drop messages from any other channel
     * and as the id in disconnect and renew-token data.
     */
    public String channelId = null;

    /**
     * JS callbacks for page events: message, volume and mixing use invokeAndKeepAlive so they can
     * fire repeatedly, while connect, join and joined use invoke.
     */
    public JSCallback messageCallback = null;
    public JSCallback connectCallback = null;
    public JSCallback joinCallback = null;
    public JSCallback volumeCallback = null;
    public JSCallback mixingCallback = null;
    public JSCallback joinedCallback = null;

    /**
     * Queued join request, run by applyPendingJoin only within 1000 ms of its timestamp.
     */
    public JoinConfig pendingConfig = null;
    public Timer pendingJoinTimer = null;
    /**
     * While true, an engine error or a join success also hides the loading indicator, and either
     * event resets it to false.
     */
    public boolean joining = false;

    /**
     * Static, so the resolved directory is shared by all instances once getCacheDir computes it.
     */
    public static File cacheDir;

    public static RtcManager getInstance() {
        if (instance == null) {
            RtcManager mgr = new RtcManager();
            instance = mgr;
            // A failure creating the messaging client is printed and swallowed, and rtmClient
            // stays null.
            try {
                mgr.rtmClient = RtmClient.createInstance(WXApplication.instance, "YOUR_AGORA_APP_ID", new RtmClientListener() {
                    @Override
                    public void onConnectionStateChanged(int state, int reason) {
                    }
                    @Override
                    public void onMessageReceived(RtmMessage message, String peerId) {
                    }
                    @Override
                    public void onTokenExpired() {
                        // Both token events fire the same "rtmRenewToken" global event with no
                        // data, and do nothing when no Weex instance is present.
                        WXSDKInstance instance = WXApplication.instance.weexInstance;
                        if (instance != null) {
                            instance.fireGlobalEventCallback("rtmRenewToken", null);
                        }
                    }
                    @Override
                    public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
                    }
                    @Override
                    public void onTokenPrivilegeWillExpire() {
                        WXSDKInstance instance = WXApplication.instance.weexInstance;
                        if (instance != null) {
                            instance.fireGlobalEventCallback("rtmRenewToken", null);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Flags arrive as strings: "1" is the only role and audioEnabled value joinChannel treats
     * specially, uid must be a decimal number, and timestamp is the queue time in milliseconds.
     */
    public class JoinConfig {
        public String channelId;
        public String token;
        public String uid;
        public String role;
        public String audioEnabled;
        public int audioProfile;
        public JSCallback callback;
        public long timestamp;
    }

    /**
     * Runs a queued join only if it was queued under 1000 ms ago. For example, queued at t=5000 it
     * runs at t=5800, but at t=6000 it does not run and stays queued. Locking on mgr serializes
     * the leave callback with PendingJoinTask.
     */
    public static void applyPendingJoin(RtcManager mgr) {
        synchronized (mgr) {
            long now = System.currentTimeMillis();
            JoinConfig config = mgr.pendingConfig;
            if (config != null && now - config.timestamp < 1000L) {
                mgr.pendingConfig = null;
                mgr.joinChannel(config);
            }
        }
    }

    /**
     * Engine event handler that reads and writes the outer manager's joining, role, channelId and
     * rtmChannel fields.
     */
    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            super.onError(err);
            // An error during a join ends it and hides the loading indicator; errors from
            // hideLoading are swallowed.
            if (joining) {
                joining = false;
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommonUtils.hideLoading();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (joining) {
                joining = false;
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommonUtils.hideLoading();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            // Role 2 is reported to joinedCallback and role 1 to joinCallback, each with null.
            // With role 0, neither fires.
            if (RtcManager.getInstance().joinedCallback != null && role == 2) {
                RtcManager.getInstance().joinedCallback.invoke(null);
            }
            if (RtcManager.getInstance().joinCallback != null && role == 1) {
                RtcManager.getInstance().joinCallback.invoke(null);
            }
            // After the voice join succeeds, a messaging channel with the same name is joined; if
            // there is no messaging client or createChannel returns null, none is joined.
            rtmChannel = rtmClient == null ? null : rtmClient.createChannel(channel, rtmChannelListener);
            if (rtmChannel == null) {
                return;
            }
            rtmChannel.join(new ChannelJoinCallback(RtcManager.this));
        }
        @Override
        public void onUserOffline(int uid, int reason) {
            // Only for role 1: connectCallback gets the channelId and a fixed message text.
            if (connectCallback != null && role == 1) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("channelId", channelId);
                data.put("msg", "对方退出聊天");
                connectCallback.invoke(data);
            }
        }
        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            // For role 2 with a channel, the page is asked to renew the token through the
            // "rtcRenewToken" global event, which carries the channel as roomId.
            if (role == 2 && channelId != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("roomId", channelId);
                WXSDKInstance instance = WXApplication.instance.weexInstance;
                if (instance != null) {
                    instance.fireGlobalEventCallback("rtcRenewToken", data);
                }
            }
        }
        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            // Leaving cancels any pending-join timer, then gives a queued join the chance to run.
            if (pendingJoinTimer != null) {
                pendingJoinTimer.cancel();
                pendingJoinTimer = null;
            }
            applyPendingJoin(RtcManager.this);
        }
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] infos, int total) {
            if (RtcManager.getInstance().volumeCallback != null && role == 2) {
                // The volume infos are serialized to a JSON string under "talkers". Reports arrive
                // every 300 ms as set in joinChannel, so the callback is kept alive.
                HashMap<String, Object> data = MapUtil.mapOf("talkers", JSON.toJSONString(infos));
                RtcManager.getInstance().volumeCallback.invokeAndKeepAlive(data);
            }
        }
        @Override
        public void onAudioMixingStateChanged(int state, int error) {
            super.onAudioMixingStateChanged(state, error);
            // Only two exact state and error combinations notify mixingCallback, with null. Every
            // other combination is ignored.
            if (state == 713 && error == 723) {
                if (RtcManager.getInstance().mixingCallback != null) {
                    RtcManager.getInstance().mixingCallback.invokeAndKeepAlive(null);
                }
            } else if (state == 714 && (error == 701 || error == 703)) {
                if (RtcManager.getInstance().mixingCallback != null) {
                    RtcManager.getInstance().mixingCallback.invokeAndKeepAlive(null);
                }
            }
        }
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            // Reason 3 ends a role 1 call by sending connectCallback the channelId and a fixed
            // message. Reason 9 for role 2 fires the same renew-token event as
            // onTokenPrivilegeWillExpire.
            if (reason == 3 && role == 1) {
                if (connectCallback != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("channelId", channelId);
                    data.put("msg", "网络连接中断，通话结束");
                    connectCallback.invoke(data);
                }
            }
            if (reason == 9 && role == 2 && channelId != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("roomId", channelId);
                WXSDKInstance instance = WXApplication.instance.weexInstance;
                if (instance != null) {
                    instance.fireGlobalEventCallback("rtcRenewToken", data);
                }
            }
        }
        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
        }
    };

    public final RtmChannelListener rtmChannelListener = new RtmChannelListener() {
        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
            // Messages are dropped when null, when no page is listening, or when they come from a
            // channel other than channelId.
            if (message == null) {
                return;
            }
            if (messageCallback == null) {
                return;
            }
            if (!member.getChannelId().equals(channelId)) {
                return;
            }
            String text = message.getText();
            HashMap<String, Object> data = MapUtil.mapOf("fromUserId", member.getUserId());
            try {
                // Text is parsed as JSON. If parsing throws JSONException, role 1 receives the raw
                // text and any other role drops the message.
                data.put("content", JSON.parse(text));
            } catch (JSONException ex) {
                if (role == 1) {
                    data.put("content", text);
                } else {
                    return;
                }
            }
            messageCallback.invokeAndKeepAlive(data);
        }
        @Override
        public void onMemberJoined(RtmChannelMember member) {
        }
        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attrs) {
        }
        @Override
        public void onMemberCountUpdated(int count) {
        }
    };

    public final void joinChannel(JoinConfig config) {
        // Requires a non-null rtcEngine and non-null audioEnabled, role and uid in config. Volume
        // reports are enabled every 300 ms, which drives onAudioVolumeIndication.
        rtcEngine.setChannelProfile(1);
        rtcEngine.setAudioProfile(0, config.audioProfile);
        rtcEngine.enableAudioVolumeIndication(300, 1, false);
        if (config.audioEnabled.equals("1")) {
            enableRemoteAudio();
        } else {
            // Turning audio off also clears roomSoundOn, which mutes chatBar animations.
            RoomSoundState.getInstance().roomSoundOn = false;
            if (rtcEngine != null) {
                rtcEngine.muteAllRemoteAudioStreams(true);
            }
        }
        String roleStr;
        // Any role other than "1" becomes "0", which setClientRole turns into engine role 2 with
        // the local stream muted. setClientRole is given no callback here.
        if (config.role.equals("1")) {
            roleStr = "1";
        } else {
            roleStr = "0";
        }
        setClientRole(roleStr, null);
        // Integer.parseInt throws NumberFormatException for a uid that is not a decimal integer,
        // such as "abc".
        int result = rtcEngine.joinChannel(config.token, config.channelId, null, Integer.parseInt(config.uid));
        // A negative result destroys the engine, resets channelId and role to the idle state and
        // reports null to config.callback. On success, that callback is not invoked here.
        if (result < 0) {
            RtcEngine.destroy();
            rtcEngine = null;
            channelId = null;
            role = 0;
            if (config.callback != null) {
                config.callback.invoke(null);
            }
        } else {
            channelId = config.channelId;
            // role becomes 2 whatever config.role was, so later handlers take their role 2
            // branches.
            role = 2;
        }
    }

    public void leaveChannel() {
        // There is nothing to leave when both fields show the idle state.
        if (channelId == null && role == 0) {
            return;
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        if (rtmChannel != null) {
            // The messaging channel is left with no callback, then released and cleared so that a
            // later join creates a new one.
            rtmChannel.leave(null);
            rtmChannel.release();
            rtmChannel = null;
        }
        channelId = null;
        role = 0;
    }

    public void enableRemoteAudio() {
        // Sets roomSoundOn before unmuting, so the flag is updated even when there is no engine.
        RoomSoundState.getInstance().roomSoundOn = true;
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudioStreams(false);
        }
    }

    public File getCacheDir() {
        // Resolved once as the external storage root plus a "starry" child, which is passed to
        // CommonUtils.ensureDir. Later calls return the cached File.
        if (cacheDir == null) {
            cacheDir = Environment.getExternalStorageDirectory();
            File dir = new File(cacheDir, "starry");
            cacheDir = dir;
            CommonUtils.ensureDir(dir);
        }
        return cacheDir;
    }

    public File getMusicDir() {
        // Uses the app-specific external music directory with a "roomMusic" child from
        // MapUtil.childDir.
        File musicDir = WXApplication.instance.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        return MapUtil.childDir(musicDir, "roomMusic");
    }

    /**
     * "0" maps to engine role 2 with the local stream muted, and any other string maps to role 1
     * unmuted. The callback, if given, receives the engine's int result. With no engine, nothing
     * happens and the callback is not called.
     */
    public void setClientRole(String roleStr, final JSCallback callback) {
        if (rtcEngine != null) {
            int result;
            if (roleStr.equals("0")) {
                result = rtcEngine.setClientRole(2);
                rtcEngine.muteLocalAudioStream(true);
            } else {
                result = rtcEngine.setClientRole(1);
                rtcEngine.muteLocalAudioStream(false);
            }
            if (callback != null) {
                callback.invoke(result);
            }
        }
    }
}
