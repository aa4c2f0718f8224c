// Stand-in for XPopup's PopupPosition enum (library not served by any registry); only the constant the app uses.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Center
}
