/*
 * Regular expressions for pulling times and distances out of route text, each capturing the
 * numbers as groups.
 */
package app.syrara;

import text.Pattern2;

public abstract class RouteTextPatterns {
    public static final Pattern2 hoursMinutesPattern = new Pattern2("(\\d+)\\s*ч\\s*(\\d+)\\s*мин", 0);
    public static final Pattern2 minutesPattern = new Pattern2("(\\d+)\\s*мин", 0);
    /**
     * The kilometre value may carry a decimal part with a dot or comma, and (?!\S) demands
     * whitespace or the end after the unit, so a unit followed directly by letters does not match.
     */
    public static final Pattern2 distanceKmPattern = new Pattern2("(\\d+(?:[.,]\\d+)?)\\s*(км|km)(?!\\S)", 0);
    public static final Pattern2 distanceMPattern = new Pattern2("(\\d+)\\s*(м|m)(?!\\S)", 0);
}
