/*
 * Three message levels, declared in this order: Primary, Secondary and Warning.
 */
package app.settings2;

public enum MessageLevel {
    Primary,
    Secondary,
    Warning
}
