/*
 * Toggle key handling: consume and toggle, consume only, or pass through.
 */
package app.cluster;

public enum ToggleKeyPolicy {
    CONSUME_AND_TOGGLE,
    CONSUME,
    PASS_THROUGH;
}
