package runtime;

/** Hash step of BlockSpec.hashCode. */
public final class TextJoiner {
    private TextJoiner() {}

    /** {@code (h + hash(v)) * m} for a float field. */
    public static int combineFloat(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
