package text;

/** Ends a data-class style toString: appends the last value and the closing text. */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static String finish(StringBuilder sb, int value, String tail) {
        return sb.append(value).append(tail).toString();
    }
}
