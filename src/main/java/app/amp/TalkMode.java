/*
 * Chooses between the two talk modes, WALKIE and LIVE.
 */
package app.amp;

public enum TalkMode {
    WALKIE,
    LIVE;

    TalkMode() {
    }
}
