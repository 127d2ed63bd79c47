package app.logging;

/** String step of generated toString methods: appends the last value and the closing text. */
public final class ErrorLogHelper {
    private ErrorLogHelper() {}

    public static String appendAndBuild(StringBuilder sb, int value, String tail) {
        sb.append(value);
        sb.append(tail);
        return sb.toString();
    }
}
