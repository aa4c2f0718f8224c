// Stand-in for XPopup's PopupPosition enum under its obfuscated name (library not served by any registry); only the constant the app uses.
package h.v.b.g;

public enum e_2 {
    Center
}
