package util;

import android.util.Log;

/** Log helpers: the tag comes last, the message is prefix + detail. */
public final class ErrorLogHelper {
    private ErrorLogHelper() {}

    public static void logError(String prefix, String message, String tag) {
        Log.e(tag, prefix + message);
    }

    public static void logFailure(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
