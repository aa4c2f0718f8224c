// Stand-in for XPopup's PopupInfo (library not served by any registry); only the members the app uses.
package com.lxj.xpopup.core;

import android.view.ViewGroup;

public class PopupInfo {
    /** Dismiss when the back key is pressed. */
    public Boolean isDismissOnBackPressed = Boolean.TRUE;
    /** Dismiss when the dim area outside the content is touched. */
    public Boolean isDismissOnTouchOutside = Boolean.TRUE;
    /** The window decor view the popup is attached to. */
    public ViewGroup decorView;
}
