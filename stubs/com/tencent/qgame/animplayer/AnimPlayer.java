// Stand-in for Tencent VAP's AnimPlayer (animated mp4 player, not loadable here): the play state AnimView exposes as its player; it decodes nothing.
package com.tencent.qgame.animplayer;

public class AnimPlayer {
    /** Option flags the app switches on before playing; the stand-in only stores them. */
    public boolean g;
    public boolean h;
    /** Video decoder state while playing (null otherwise). */
    public Decoder decoder;
    /** Audio player state while playing (null otherwise). */
    public AudioPlayer audioPlayer;

    public static class Decoder {
        public volatile boolean isStopReq;
    }

    public static class AudioPlayer {
        public volatile boolean isStopReq;
    }

    /** Whether a play is in progress. */
    public boolean isRunning() {
        return decoder != null;
    }
}
