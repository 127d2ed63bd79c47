package logging;

/** Hash step for a reference field: {@code (h + hash(v)) * m}; null hashes as 0. */
public final class ErrorLogHelper {
    private ErrorLogHelper() {}

    public static int combineHash(int hash, int multiplier, Object value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }
}
