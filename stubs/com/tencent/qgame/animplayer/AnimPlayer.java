// Stand-in for Tencent VAP's AnimPlayer (animated mp4 player, not loadable here): the play state AnimView exposes as field b; it decodes nothing.
package com.tencent.qgame.animplayer;

public class AnimPlayer {
    /** Option flags the app switches on before playing; the stand-in only stores them. */
    public boolean g;
    public boolean h;
    /** Video decoder state while playing (null otherwise); its j is the stop request. */
    public Decoder b;
    /** Audio player state while playing (null otherwise); its g is the stop request. */
    public AudioPlayer c;

    public static class Decoder {
        public volatile boolean j;
    }

    public static class AudioPlayer {
        public volatile boolean g;
    }

    /** Whether a play is in progress. */
    public boolean b() {
        return b != null;
    }
}
