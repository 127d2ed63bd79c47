package D;

import android.util.Log;

/** Small string and log helpers. */
public final class ErrorLogHelper {
    private ErrorLogHelper() {}

    public static String concat(Object a, Object b, Object c, Object d, Object e) {
        return String.valueOf(a) + b + c + d + e;
    }

    public static String buildString(StringBuilder sb, Object value, String tail) {
        sb.append(value);
        sb.append(tail);
        return sb.toString();
    }

    public static void logError(String prefix, String message, String tag) {
        Log.e(tag, prefix + message);
    }
}
