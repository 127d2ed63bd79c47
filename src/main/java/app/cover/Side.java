/*
 * The two horizontal sides, LEFT and RIGHT, as an enum that carries no data.
 */
package app.cover;

public enum Side {
    LEFT,
    RIGHT
}
