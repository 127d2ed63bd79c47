package android.hardware;

import android.util.Log;

/** Stand-in for a piece of the car maker's AVM camera SDK (not on this machine); the native camera library itself is absent, so opening a camera fails and the app logs it. The SDK's log: debug lines to logcat. */
final class BYDLog {
    private BYDLog() {}

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
