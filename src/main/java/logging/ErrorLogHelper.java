package logging;

/** Hash step for a reference field: {@code (h + hash(v)) * m}; null hashes as 0. */
public final class ErrorLogHelper {
    private ErrorLogHelper() {}

    public static int combineHash(int hash, int multiplier, Object value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    /** The end of a data class's toString: the last value, then the closing text. */
    public static String appendTail(StringBuilder sb, int value, String tail) {
        return sb.append(value).append(tail).toString();
    }
}
