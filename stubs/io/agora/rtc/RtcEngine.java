// Stand-in for Agora RTC's voice engine (a device/voice engine, not served here); only the members the app calls.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * create returns the live engine of that handler; another handler gets another engine, which is a
 * remote user to the first: engines in the same channel hear each other's joins (onUserJoined) and
 * leaves (onUserOffline). destroy drops them all. Setters only store their value and return 0.
 * Callbacks are posted to the main looper (run in place when there is none), so a caller finishes
 * its own bookkeeping first, as with the real engine's callback thread. Audio mixing plays nothing:
 * a file that no extractor can read fails at once (714/701), one that can ends after its length
 * (713/723). In a channel with volume reports on, the microphone's level is reported (reportVolume).
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_ALREADY_IN_CHANNEL = -17;

    private static final List<RtcEngine> engines = new ArrayList<>();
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
    /** Playing time left when the end is not scheduled; -1 when the file loops for ever. */
    private long mixingLeftMs;
    private long mixingResumedAt;
    /** The pending end report; replaced or cleared to cancel it. */
    private Runnable mixingEnd;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        for (RtcEngine engine : engines) {
            if (engine.handler == handler) {
                return engine;
            }
        }
        RtcEngine engine = new RtcEngine(handler);
        engines.add(engine);
        return engine;
    }

    /** Drops the engines; callbacks not yet delivered are discarded. */
    public static synchronized void destroy() {
        for (RtcEngine engine : engines) {
            engine.destroyed = true;
        }
        engines.clear();
    }

    /** Tells the other engines in this engine's channel that it joined (true) or left (false). */
    private static synchronized void tellChannel(final RtcEngine member, final boolean joined) {
        for (final RtcEngine other : engines) {
            if (other == member || other.channel == null || !other.channel.equals(member.channel)) {
                continue;
            }
            final int uid = member.uid;
            other.post(new Runnable() {
                @Override
                public void run() {
                    if (joined) {
                        other.handler.onUserJoined(uid, 0);
                    } else {
                        other.handler.onUserOffline(uid, 0);
                    }
                }
            }, 0);
            if (joined) {
                final int otherUid = other.uid;
                member.post(new Runnable() {
                    @Override
                    public void run() {
                        member.handler.onUserJoined(otherUid, 0);
                    }
                }, 0);
            }
        }
    }

    /** Returns a negative code for an empty token or channel name, or when already in a channel. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // A null or empty token fails here, whereas Agora's engine accepts a null token for
        // projects without an app certificate.
        if (token == null || token.isEmpty() || channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_ALREADY_IN_CHANNEL;
        }
        this.token = token;
        channel = channelName;
        // Uid 0 takes the next number from one process-wide counter that starts at 1000, whereas
        // Agora's engine assigns a random uid. The elapsed time reported to every callback here is
        // always 0.
        uid = optionalUid != 0 ? optionalUid : nextUid++;
        joinedAt = System.currentTimeMillis();
        startRecording();
        final String joined = channel;
        final int joinedUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(joined, joinedUid, 0);
            }
        }, 0);
        tellChannel(this, true);
        return 0;
    }

    /** Always 0; onLeaveChannel follows only when a channel was joined. */
    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000L);
        tellChannel(this, false);
        channel = null;
        stopAudioMixing();
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        }, 0);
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
        startRecording();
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

    /**
     * Records the file as the one mixing, cycle times (-1: for ever) from startPos ms; nothing is
     * played. Its end or failure is reported to onAudioMixingStateChanged.
     */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        if (filePath == null || filePath.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        stopAudioMixing();
        long length = durationMs(new File(filePath));
        if (length < 0) {
            reportMixing(714, 701, 0);
            return 0;
        }
        // Agora's engine reports every mixing state change, but this stub reports nothing when
        // mixing starts, pauses, resumes or is stopped by the caller. It reports only a failure to
        // read the file or the end of the requested cycles.
        mixingFile = filePath;
        mixingLeftMs = cycle < 0 ? -1 : Math.max(0, length * cycle - startPos);
        scheduleMixingEnd();
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        mixingPaused = mixingFile != null;
        if (mixingPaused && mixingEnd != null) {
            mixingLeftMs -= SystemClock.uptimeMillis() - mixingResumedAt;
            mixingEnd = null;
        }
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingPaused) {
            scheduleMixingEnd();
        }
        mixingPaused = false;
        return 0;
    }

    public synchronized int stopAudioMixing() {
        mixingFile = null;
        mixingPaused = false;
        mixingEnd = null;
        return 0;
    }

    private void scheduleMixingEnd() {
        if (mixingLeftMs < 0) {
            return;
        }
        mixingResumedAt = SystemClock.uptimeMillis();
        mixingEnd = reportMixing(713, 723, mixingLeftMs);
    }

    /** Posts a mixing state that is dropped when mixing was stopped, paused or restarted meanwhile. */
    private Runnable reportMixing(final int state, final int reason, long delayMs) {
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                synchronized (RtcEngine.this) {
                    if (state == 713 && mixingEnd != this) {
                        return;
                    }
                    if (state == 713) {
                        stopAudioMixing();
                    }
                }
                handler.onAudioMixingStateChanged(state, reason);
            }
        };
        post(report, delayMs);
        return report;
    }

    /** The file's playing time in ms as ExoPlayer's extractors read it; -1 when none can. */
    private static long durationMs(File file) {
        for (Extractor extractor : new DefaultExtractorsFactory().createExtractors()) {
            FileDataSource source = new FileDataSource();
            try {
                ExtractorInput input = open(source, file, 0);
                if (!extractor.sniff(input)) {
                    continue;
                }
                input.resetPeekPosition();
                final long[] durationUs = {C.TIME_UNSET};
                extractor.init(new ExtractorOutput() {
                    @Override
                    public TrackOutput track(int id, int type) {
                        return new DummyTrackOutput();
                    }

                    @Override
                    public void endTracks() {
                    }

                    @Override
                    public void seekMap(SeekMap seekMap) {
                        durationUs[0] = seekMap.getDurationUs();
                    }
                });
                PositionHolder seekTo = new PositionHolder();
                int result = Extractor.RESULT_CONTINUE;
                while (durationUs[0] == C.TIME_UNSET && result != Extractor.RESULT_END_OF_INPUT) {
                    result = extractor.read(input, seekTo);
                    if (result == Extractor.RESULT_SEEK) {
                        source.close();
                        input = open(source, file, seekTo.position);
                    }
                }
                return durationUs[0] == C.TIME_UNSET ? -1 : durationUs[0] / 1000;
            } catch (IOException | RuntimeException e) {
                // not this format, or the file cannot be opened: try the next extractor
            } finally {
                extractor.release();
                try {
                    source.close();
                } catch (IOException ignored) {
                }
            }
        }
        return -1;
    }

    private static ExtractorInput open(FileDataSource source, File file, long position) throws IOException {
        long length = source.open(new DataSpec(Uri.fromFile(file), position, C.LENGTH_UNSET));
        return new DefaultExtractorInput(source, position, length == C.LENGTH_UNSET ? C.LENGTH_UNSET : position + length);
    }

    private void post(final Runnable callback, long delayMs) {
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
            new Handler(main).postDelayed(guarded, delayMs);
        } else {
            guarded.run();
        }
    }

    // Raw audio: recorded frames handed to a registered observer, and their level to volume reports.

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

    /** null unregisters. */
    public synchronized int registerAudioFrameObserver(IAudioFrameObserver observer) {
        audioFrameObserver = observer;
        startRecording();
        return 0;
    }

    /**
     * While an observer is registered, or the engine is in a channel with volume reports on, and the
     * engine lives, the microphone is read with AudioRecord on a thread of its own, one frame of
     * samplesPerCall samples at a time. Called with the engine's lock held.
     */
    private void startRecording() {
        if (recordThread == null && !destroyed && (audioFrameObserver != null || channel != null && volumeInterval > 0)) {
            recordThread = new Thread(new RecordTask(), "RtcEngine-record");
            recordThread.start();
        }
    }

    /**
     * Every volume interval, the local user (uid 0) with the loudest sample recorded in it on the
     * 0-255 scale, scaled by the recording volume; 0 while the local stream is muted. Called with
     * the engine's lock held, so no report follows leaveChannel.
     */
    private void reportVolume(int peak) {
        // Only the local user is reported here; Agora's engine also reports remote speakers, in a
        // separate call of this callback.
        final IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
        local.volume = localAudioMuted ? 0 : Math.min(255, peak * 255 / 32767 * recordingVolume / 100);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, local.volume);
            }
        }, 0);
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
            long intervalStart = SystemClock.uptimeMillis();
            int peak = 0;
            try {
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    record.startRecording();
                }
                while (true) {
                    IAudioFrameObserver observer;
                    synchronized (RtcEngine.this) {
                        observer = audioFrameObserver;
                        if (observer == null && (channel == null || volumeInterval <= 0) || destroyed
                                || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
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
                    if (filled == frameBytes && observer != null) {
                        observer.onRecordFrame(frame, frameBytes / 2 / channels, 2, channels, rate);
                    }
                    for (int i = 0; i + 1 < filled; i += 2) {
                        peak = Math.max(peak, Math.abs((short) ((frame[i] & 0xff) | frame[i + 1] << 8)));
                    }
                    synchronized (RtcEngine.this) {
                        if (channel != null && volumeInterval > 0 && SystemClock.uptimeMillis() - intervalStart >= volumeInterval) {
                            reportVolume(peak);
                            intervalStart = SystemClock.uptimeMillis();
                            peak = 0;
                        }
                    }
                }
            } finally {
                record.release();
            }
        }
    }
}
