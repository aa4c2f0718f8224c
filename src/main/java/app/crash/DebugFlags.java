/*
 * Holds one global mutable flag that stays false until assigned.
 */
package app.crash;

public class DebugFlags {
    public static boolean enabled = false;
}
