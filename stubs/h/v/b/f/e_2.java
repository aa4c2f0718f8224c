// Stand-in for XPopup's PopupInfo under its obfuscated name (library not served by any registry); only the members the app uses.
package h.v.b.f;

import android.view.ViewGroup;

public class e_2 {
    /** Dismiss when the back key is pressed. */
    public Boolean a = Boolean.TRUE;
    /** Dismiss when the dim area outside the content is touched. */
    public Boolean b = Boolean.TRUE;
    /** The window decor view the popup is attached to. */
    public ViewGroup d;
}
