// Stand-in for Agora RTC's voice engine (a device/voice engine, not served here); only the members the app calls.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * One engine per process: create returns the live engine, destroy drops it. Setters only store
 * their value and return 0. Join and leave report to the handler later, posted to the main looper
 * (run in place when there is none), so a caller finishes its own bookkeeping first, as with the
 * real engine's callback thread. No remote users exist here, so onUserJoined/onUserOffline never fire.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_ALREADY_IN_CHANNEL = -17;

    private static RtcEngine current;
    private static int nextUid = 1000;

    private final IRtcEngineEventHandler handler;
    private volatile boolean destroyed;
    private String channel;
    private int uid;
    private long joinedAt;
    private String token;

    private int channelProfile;
    private int audioProfile;
    private int audioScenario;
    private int volumeInterval;
    private int clientRole;
    private boolean localAudioMuted;
    private boolean remoteAudioMuted;
    private boolean speakerphone;
    private int recordingVolume = 100;
    private int mixingVolume = 100;
    private String mixingFile;
    private boolean mixingPaused;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (current == null) {
            current = new RtcEngine(handler);
        }
        return current;
    }

    /** Drops the engine; callbacks not yet delivered are discarded. */
    public static synchronized void destroy() {
        if (current != null) {
            current.destroyed = true;
            current = null;
        }
    }

    /** Returns a negative code for an empty token or channel name, or when already in a channel. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (token == null || token.isEmpty() || channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_ALREADY_IN_CHANNEL;
        }
        this.token = token;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : nextUid++;
        joinedAt = System.currentTimeMillis();
        final String joined = channel;
        final int joinedUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(joined, joinedUid, 0);
            }
        });
        return 0;
    }

    /** Always 0; onLeaveChannel follows only when a channel was joined. */
    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000L);
        channel = null;
        mixingFile = null;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    public synchronized int renewToken(String token) {
        if (token == null || token.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        this.token = token;
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public synchronized int adjustRecordingSignalVolume(int volume) {
        recordingVolume = volume;
        return 0;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return 0;
    }

    /** Records the file as the one mixing; nothing is played. */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingFile = filePath;
        mixingPaused = false;
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        mixingPaused = mixingFile != null;
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        mixingPaused = false;
        return 0;
    }

    public synchronized int stopAudioMixing() {
        mixingFile = null;
        mixingPaused = false;
        return 0;
    }

    private void post(final Runnable callback) {
        if (handler == null) {
            return;
        }
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.run();
                }
            }
        };
        Looper main = Looper.getMainLooper();
        if (main != null) {
            new Handler(main).post(guarded);
        } else {
            guarded.run();
        }
    }

    // Raw audio: recorded frames handed to a registered observer.

    private IAudioFrameObserver audioFrameObserver;
    private int recordSampleRate = 16000;
    private int recordChannels = 1;
    private int recordSamplesPerCall = 1024;
    private Thread recordThread;

    /** mode is not used: the observer only reads the frames. */
    public synchronized int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        recordSampleRate = sampleRate;
        recordChannels = channel;
        recordSamplesPerCall = samplesPerCall;
        return 0;
    }

    /**
     * null unregisters. While an observer is registered and the engine lives, the microphone is
     * read with AudioRecord on a thread of its own, one frame of samplesPerCall samples at a time.
     */
    public synchronized int registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioFrameObserver = observer;
        if (observer != null && recordThread == null) {
            recordThread = new Thread(new RecordTask(), "RtcEngine-record");
            recordThread.start();
        }
        return 0;
    }

    private class RecordTask implements Runnable {
        @Override
        public void run() {
            int rate;
            int channels;
            int frameBytes;
            synchronized (RtcEngine.this) {
                rate = recordSampleRate;
                channels = recordChannels;
                frameBytes = recordSamplesPerCall * 2;
            }
            int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int minBuffer = AudioRecord.getMinBufferSize(rate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, frameBytes * 2));
            try {
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    record.startRecording();
                }
                while (true) {
                    IAudioFrameObserver observer;
                    synchronized (RtcEngine.this) {
                        observer = audioFrameObserver;
                        if (observer == null || destroyed || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                            recordThread = null;
                            return;
                        }
                    }
                    byte[] frame = new byte[frameBytes];
                    int filled = 0;
                    while (filled < frameBytes) {
                        int n = record.read(frame, filled, frameBytes - filled);
                        if (n <= 0) {
                            break;
                        }
                        filled += n;
                    }
                    if (filled == frameBytes) {
                        observer.onRecordFrame(frame, frameBytes / 2 / channels, 2, channels, rate);
                    }
                }
            } finally {
                record.release();
            }
        }
    }
}
