// Stand-in for Tencent VAP's AnimConfig (animated mp4 player, not loadable here): the video config handed to listeners; carries no data.
package com.tencent.qgame.animplayer;

public class AnimConfig {
}
