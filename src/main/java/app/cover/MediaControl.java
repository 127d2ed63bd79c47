/*
 * Media actions a control can trigger: previous, play/pause, next and seek.
 */
package app.cover;

public enum MediaControl {
    PREV,
    PLAY_PAUSE,
    NEXT,
    SEEK;
}
