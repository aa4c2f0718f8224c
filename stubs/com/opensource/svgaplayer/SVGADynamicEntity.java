// Stand-in for SVGAPlayer's SVGADynamicEntity (renderer, not loadable here): per-layer overrides kept in plain maps, never drawn.
package com.opensource.svgaplayer;

import java.util.HashMap;

public class SVGADynamicEntity {
    /** Hidden layers (key -> Boolean); the other maps are per-layer overrides the app only clears. */
    public final HashMap<String, Object> dynamicHidden = new HashMap<>();
    public final HashMap<String, Object> dynamicImage = new HashMap<>();
    public final HashMap<String, Object> dynamicText = new HashMap<>();
    public final HashMap<String, Object> dynamicTextPaint = new HashMap<>();
    public final HashMap<String, Object> dynamicStaticLayoutText = new HashMap<>();
    public final HashMap<String, Object> dynamicBoringLayoutText = new HashMap<>();
    public final HashMap<String, Object> dynamicDrawer = new HashMap<>();
    public final HashMap<String, Object> mClickMap = new HashMap<>();
    public final HashMap<String, Object> dynamicIClickArea = new HashMap<>();
    public final HashMap<String, Object> dynamicDrawerSized = new HashMap<>();
    /** Set by the app when it resets all overrides. */
    public boolean isTextDirty;

    public void setHidden(boolean hidden, String forKey) {
        dynamicHidden.put(forKey, hidden);
    }
}
