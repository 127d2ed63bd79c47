/*
 * The sides a decision can name: NONE, LEFT or RIGHT.
 */
package app.blindspot;

public enum BlindSpotSide {
    NONE,
    LEFT,
    RIGHT
}
