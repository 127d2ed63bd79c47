package hashing;

/** Hash step for an int field: {@code (h + v) * m}. */
public final class HashCombiner {
    private HashCombiner() {}

    public static int combine(int value, int hash, int multiplier) {
        return (hash + value) * multiplier;
    }
}
