/*
 * check in NotifyManager takes a TaskType, but its answer does not depend on which one.
 */
package app.media.transcode;

/**
 * Features the licence check gates.
 */
public enum TaskType {
    transcode_video
}
