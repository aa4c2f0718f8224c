// Stand-in for Tencent VAP's ScaleType (animated mp4 player, not loadable here): the scale mode constant the app passes to AnimView.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY
}
