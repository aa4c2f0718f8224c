/*
 * Callback interface that passes a single int value to its implementer.
 */
package app.video;

public interface IntListener {
    void onValue(int value);
}
