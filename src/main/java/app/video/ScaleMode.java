/*
 * Lists the three scale modes: FULL, FIT and KEEP.
 */
package app.video;

public enum ScaleMode {
    FULL,
    FIT,

    KEEP,
}
