/*
 * Five action codes, MIRROR, SWAP, PICK_LEFT, PICK_RIGHT and EXIT, with ordinals 0 to 4 in that
 * order.
 */
package app.split;

public enum SwapAction {
    MIRROR,
    SWAP,
    PICK_LEFT,
    PICK_RIGHT,
    EXIT
}
