/*
 * value holds the rationale text that PermissionManager shows in its dialog.
 */
package app.model;

public class PermissionTips {
    public String value;

    public PermissionTips(String title, String value) {
        this.value = value;
    }
}
