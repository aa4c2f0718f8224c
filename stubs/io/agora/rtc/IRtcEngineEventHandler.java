// Stand-in for Agora RTC's engine event handler (voice engine callbacks, not served here); only the callbacks the app overrides.
package io.agora.rtc;

/** Subclasses override the callbacks they need; every callback here does nothing. */
public abstract class IRtcEngineEventHandler {

    /** Statistics handed to onLeaveChannel. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }

    /** One speaker's volume, as handed to onAudioVolumeIndication. */
    public static class AudioVolumeInfo {
        /**
         * Agora's AudioVolumeInfo also has vad and channelId, which this stub leaves out.
         */
        public int uid;
        public int volume;
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }
}
