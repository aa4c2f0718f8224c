// Stand-in for Tencent VAP's ScaleType under its obfuscated name h.c0.f.a.b0.e_2 (animated mp4 player, not loadable here).
package h.c0.f.a.b0;

public enum e_2 {
    FIT_XY
}
