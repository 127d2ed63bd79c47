package app.navi.lane;

import app.text.DoubleParser;
import app.text.IntParser;
import app.text.MatchGroups;
import app.text.MatchResult;
import app.text.Pattern2;
import app.text.StringUtils;

public abstract class NaviTextParser {
    public static final Pattern2 clockPattern = new Pattern2("\\b([01]?\\d|2[0-3]):([0-5]\\d)\\b");
    /**
     * The (?!\S) lookahead requires whitespace or the end of the text after the unit.
     */
    public static final Pattern2 distanceKmPattern = new Pattern2("(\\d+(?:[.,]\\d+)?)\\s*(км|km)(?!\\S)", 0);
    public static final Pattern2 distanceMPattern = new Pattern2("(\\d+)\\s*(м|m)(?!\\S)", 0);
    public static final Pattern2 hoursPattern = new Pattern2("(\\d+)\\s*ч");
    public static final Pattern2 minutesPattern = new Pattern2("(\\d+)\\s*мин");

    public static boolean hasDurationText(String str) {
        String trimmed = StringUtils.trim(str).toString();
        // True for any text that contains "ч" or "мин", even inside another word, or for a clock
        // time like 14:05.
        return StringUtils.contains(trimmed, "мин", false) || StringUtils.contains(trimmed, "ч", false) || clockPattern.containsMatchIn(trimmed);
    }

    /**
     * Returns null when neither unit matches or the number cannot be parsed.
     */
    public static Integer parseDistanceMeters(String str) {
        MatchResult kmMatch = distanceKmPattern.find(str, 0);
        if (kmMatch != null) {
            // Comma decimals become dots, so "1,5 км" gives 1.5 and then 1500. The int cast
            // truncates fractional meters.
            Double km = DoubleParser.toDoubleOrNull(IntParser.replace((String) ((MatchGroups) kmMatch.groupValues()).get(1), ',', '.'));
            return km != null ? Integer.valueOf((int) (km * 1000.0d)) : null;
        }
        MatchResult meterMatch = distanceMPattern.find(str, 0);
        if (meterMatch != null) {
            return IntParser.toIntOrNull((String) ((MatchGroups) meterMatch.groupValues()).get(1));
        }
        return null;
    }

    public static int parseDurationSeconds(String str) {
        String hoursText;
        Integer hoursValue;
        String minutesText;
        Integer minutesValue;
        // Blank input, a missing part or an unparsable number counts as 0 rather than failing.
        if (StringUtils.isBlank(str)) {
            return 0;
        }
        MatchResult hoursMatch = hoursPattern.find(str, 0);
        int minutes = 0;
        int hours = (hoursMatch == null || (hoursText = (String) ((MatchGroups) hoursMatch.groupValues()).get(1)) == null || (hoursValue = IntParser.toIntOrNull(hoursText)) == null) ? 0 : hoursValue.intValue();
        MatchResult minutesMatch = minutesPattern.find(str, 0);
        if (minutesMatch != null && (minutesText = (String) ((MatchGroups) minutesMatch.groupValues()).get(1)) != null && (minutesValue = IntParser.toIntOrNull(minutesText)) != null) {
            minutes = minutesValue.intValue();
        }
        // For example, "1 ч 25 мин" gives 3600 + 1500 = 5100.
        return (hours * 3600) + (minutes * 60);
    }
}
