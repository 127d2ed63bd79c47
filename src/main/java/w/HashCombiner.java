package w;

/** Hash step shared by data classes: {@code h * m + hash(v)}. */
public final class HashCombiner {
    private HashCombiner() {}

    public static int combine(long value, int hash, int multiplier) {
        return hash * multiplier + Long.hashCode(value);
    }
}
