package app.util;

/** Hash step of generated hashCode methods: hash * multiplier + the value's hash. */
public final class HashCombiner {
    private HashCombiner() {}

    public static int combine(int value, int hash, int multiplier) {
        return hash * multiplier + Integer.hashCode(value);
    }
}
