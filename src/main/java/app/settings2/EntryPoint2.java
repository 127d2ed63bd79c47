/*
 * Lists two entry points, AUTO and SETTINGS, with no data attached.
 */
package app.settings2;

public enum EntryPoint2 {
    AUTO,
    SETTINGS
}
