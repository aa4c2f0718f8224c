// Stand-in for XPopup's PopupAnimator type (library not served by any registry); the app only names the type.
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
