/*
 * Pairs a PaneState with an integer code.
 */
package app.split;

public final class PaneResult {
    public final PaneState state;
    public final int code;

    public PaneResult(PaneState paneState, int i) {
        this.state = paneState;
        this.code = i;
    }
}
