/*
 * Four launch outcomes: success, freeform unavailable, launch failure, or disabled.
 */
package app.split;

public enum LaunchResult2 {
    OK,
    FREEFORM_UNAVAILABLE,
    LAUNCH_FAILED,
    DISABLED
}
