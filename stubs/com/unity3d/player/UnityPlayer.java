// Stand-in for the Unity runtime's player (a game engine with native code, in no registry): only the activity slot the SDK's Unity screen clears.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity the Unity runtime draws for; null while none. */
    public static Activity currentActivity;
}
