// Stand-in for XPopup's PopupAnimator type under its obfuscated name (library not served by any registry); the app only names the type.
package h.v.b.e;

public abstract class a {
}
