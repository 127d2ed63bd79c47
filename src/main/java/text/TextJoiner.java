package text;

/** Hash and string steps shared by the data classes' equals/hashCode/toString. */
public final class TextJoiner {
    private TextJoiner() {}

    /** {@code (h + hash(v)) * m} for a double field. */
    public static int combineDouble(double value, int hash, int multiplier) {
        return (hash + Double.hashCode(value)) * multiplier;
    }

    /** {@code (h + hash(v)) * m} for a reference field; null hashes as 0. */
    public static int combineRef(int hash, int multiplier, Object value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    /** Appends the last field and the closing text, and returns the whole string. */
    public static String appendWithSuffix(StringBuilder sb, Object value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }
}
