package X;

import android.content.SharedPreferences;

/** Small string, hash and preference helpers. */
public final class TextJoiner {
    private TextJoiner() {}

    /** {@code h * m + hash(v)} for a double field. */
    public static int combine(double value, int hash, int multiplier) {
        return hash * multiplier + Double.hashCode(value);
    }

    public static String join(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String join(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
