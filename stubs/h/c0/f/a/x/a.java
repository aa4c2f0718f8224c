// Stand-in for Tencent VAP's IAnimListener under its obfuscated name h.c0.f.a.x.a (animated mp4 player, not loadable here): the playback lifecycle callbacks.
package h.c0.f.a.x;

public interface a {
    boolean onVideoConfigReady(h.c0.f.a.a config);

    void onVideoStart();

    void onVideoRender(int frameIndex, h.c0.f.a.a config);

    void onVideoComplete();

    void onVideoDestroy();

    void onFailed(int errorType, String errorMsg);
}
