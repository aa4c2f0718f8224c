// Stand-in for Tencent VAP's AnimConfig under its obfuscated name h.c0.f.a.a (animated mp4 player, not loadable here): carries no data.
package h.c0.f.a;

public class a {
}
