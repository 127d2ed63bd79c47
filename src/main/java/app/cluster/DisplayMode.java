/*
 * Two display modes, off and fullscreen, with no extra data.
 */
package app.cluster;

public enum DisplayMode {
    OFF,
    FULLSCREEN;
}
