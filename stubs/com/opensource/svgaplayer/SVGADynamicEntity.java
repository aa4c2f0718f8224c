// Stand-in for SVGAPlayer's SVGADynamicEntity (renderer, not loadable here): per-layer overrides kept in plain maps, never drawn.
package com.opensource.svgaplayer;

import java.util.HashMap;

public class SVGADynamicEntity {
    /** a: hidden layers (key -> Boolean); b..j: other per-layer overrides the app only clears. */
    public final HashMap<String, Object> a = new HashMap<>();
    public final HashMap<String, Object> b = new HashMap<>();
    public final HashMap<String, Object> c = new HashMap<>();
    public final HashMap<String, Object> d = new HashMap<>();
    public final HashMap<String, Object> e = new HashMap<>();
    public final HashMap<String, Object> f = new HashMap<>();
    public final HashMap<String, Object> g = new HashMap<>();
    public final HashMap<String, Object> h = new HashMap<>();
    public final HashMap<String, Object> i = new HashMap<>();
    public final HashMap<String, Object> j = new HashMap<>();
    /** Set by the app when it resets all overrides. */
    public boolean k;

    public void setHidden(boolean hidden, String forKey) {
        a.put(forKey, hidden);
    }
}
