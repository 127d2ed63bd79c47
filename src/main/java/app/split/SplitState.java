/*
 * Four split states, EXIT, MAXIMIZED, COVERED and NATIVE_SPLIT, with ordinals 0 to 3 in that
 * order.
 */
package app.split;

public enum SplitState {
    EXIT,
    MAXIMIZED,
    COVERED,
    NATIVE_SPLIT
}
