/*
 * Five states a pane can report, from still in the pane to unknown.
 */
package app.split;

public enum PaneState {
    IN_PANE,
    RETURNED,
    ESCAPED_GAVE_UP,
    GONE,
    UNKNOWN
}
