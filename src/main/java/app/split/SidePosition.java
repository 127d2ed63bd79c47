/*
 * Two sides, LEFT and RIGHT, used to choose split bounds.
 */
package app.split;

public enum SidePosition {
    LEFT,
    RIGHT
}
