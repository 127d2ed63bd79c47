/*
 * Media key handling: consume and toggle play/pause, consume only, or pass through.
 */
package app.cluster;

public enum MediaKeyPolicy {
    CONSUME_AND_PLAY_PAUSE,
    CONSUME,
    PASS_THROUGH;
}
