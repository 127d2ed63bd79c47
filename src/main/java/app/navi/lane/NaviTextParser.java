/*
 * Reads distances and durations out of navigation text written with Cyrillic or Latin unit
 * letters. The regexes are static and compiled once, then shared by all four methods. The methods
 * test for duration text, convert a distance to whole meters, convert "ч"/"мин" amounts to
 * seconds, and check whether the whole text is a distance.
 */
package app.navi.lane;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class NaviTextParser {
    /**
     * Hours 0–23 with an optional leading digit and minutes 00–59, bounded by word breaks, so
     * "9:30" and "14:05" match but "25:00" does not.
     */
    public static final Regex clockPattern = new Regex("\\b([01]?\\d|2[0-3]):([0-5]\\d)\\b");
    /**
     * The number may use a dot or a comma as its decimal mark. The (?!\S) lookahead requires
     * whitespace or the end of text after the unit, so "5 kmh" is rejected.
     */
    public static final Regex distanceKmPattern = new Regex("(\\d+(?:[.,]\\d+)?)\\s*(км|km)(?!\\S)");
    public static final Regex distanceMPattern = new Regex("(\\d+)\\s*(м|m)(?!\\S)");
    public static final Regex hoursPattern = new Regex("(\\d+)\\s*ч");
    public static final Regex minutesPattern = new Regex("(\\d+)\\s*мин");

    public static boolean hasDurationText(String str) {
        String trimmed = StringsKt.trim((CharSequence) str).toString();
        // Any "мин" or "ч" anywhere in the text is enough, as is a clock time such as "14:05".
        return StringsKt.contains(trimmed, "мин", false) || StringsKt.contains(trimmed, "ч", false) || clockPattern.containsMatchIn(trimmed);
    }

    public static Integer parseDistanceMeters(String str) {
        MatchResult kmMatch = distanceKmPattern.find(str, 0);
        if (kmMatch != null) {
            Double km = StringsKt.toDoubleOrNull(kmMatch.getGroupValues().get(1).replace(',', '.'));
            // Kilometres take priority over metres, and the fraction is truncated: "1,5 км"
            // becomes "1.5", then 1500.
            return km != null ? Integer.valueOf((int) (km * 1000.0d)) : null;
        }
        MatchResult meterMatch = distanceMPattern.find(str, 0);
        if (meterMatch != null) {
            // Only reached when no km value is present. "350 м" gives 350, and a number too large
            // for an int gives null.
            return StringsKt.toIntOrNull(meterMatch.getGroupValues().get(1));
        }
        return null;
    }

    public static int parseDurationSeconds(String str) {
        String hoursText;
        Integer hoursValue;
        String minutesText;
        Integer minutesValue;
        if (StringsKt.isBlank(str)) {
            return 0;
        }
        MatchResult hoursMatch = hoursPattern.find(str, 0);
        int minutes = 0;
        // A missing or unparsable hours value counts as 0; minutes below follow the same rule.
        int hours = (hoursMatch == null || (hoursText = hoursMatch.getGroupValues().get(1)) == null || (hoursValue = StringsKt.toIntOrNull(hoursText)) == null) ? 0 : hoursValue.intValue();
        MatchResult minutesMatch = minutesPattern.find(str, 0);
        if (minutesMatch != null && (minutesText = minutesMatch.getGroupValues().get(1)) != null && (minutesValue = StringsKt.toIntOrNull(minutesText)) != null) {
            minutes = minutesValue.intValue();
        }
        // "1 ч 20 мин" gives 1*3600 + 20*60 = 4800.
        return (hours * 3600) + (minutes * 60);
    }

    /** The whole text is one distance, such as "350 м" or "1,5 км". */
    public static boolean isDistanceText(String str) {
        String trimmed = StringsKt.trim((CharSequence) str).toString();
        return distanceKmPattern.matches(trimmed) || distanceMPattern.matches(trimmed);
    }
}
