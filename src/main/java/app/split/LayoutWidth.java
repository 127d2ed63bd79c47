/*
 * Two pane widths, WIDE and NARROW, with ordinals 0 and 1 in that order.
 */
package app.split;

public enum LayoutWidth {
    WIDE,
    NARROW
}
