/*
 * Wraps a native library's audio-related getters so callers get nullable results instead of
 * crashes. A static initializer tries to load the library once and records the outcome in a flag.
 * Each public getter returns null when that flag is false, when the native call throws, or when it
 * yields a negative number, and otherwise returns the boxed value. shieldOk turns the native
 * boolean into 1 or 0 and back into a Boolean. Callers reach all of this through the single
 * INSTANCE, since the constructor is private.
 */
package com.fenvevia.ckzs;

import app.blindspot.callbacks.ClickCallback;
import app.logging.AppLog;
import util.ErrorLogHelper;

public final class NativeShield {
    public static final int $stable = 0;
    private static final String TAG = "NativeShield";
    public static final NativeShield INSTANCE = new NativeShield();
    /**
     * Assigned once by the static block, so readiness is fixed at class initialization and every
     * getter reads the same value.
     */
    private static final boolean loaded;

    private final native int nativeGetAudioFlags();

    private final native int nativeGetContentType();

    private final native int nativeGetExtAmpMainId();

    private final native int nativeGetExtAmpSubId();

    private final native int nativeGetStreamType();

    private final native int nativeGetUsage();

    private final native boolean nativeIsShieldOk();

    public final boolean isReady() {
        return loaded;
    }

    static {
        // A local is used so the final field can be assigned in one place after both branches.
        boolean done;
        try {
            System.loadLibrary("native_shield");
            AppLog.info(TAG, "native_shield loaded");
            done = true;
        } catch (Throwable t) {
            AppLog.error(TAG, "native_shield load failed", t);
            done = false;
        }
        loaded = done;
    }

    private NativeShield() {
    }

    // A negative native result means the value is unavailable.
    private final Integer nativeIf(String label, ClickCallback block) {
        if (!loaded) {
            return null;
        }
        try {
            Object result = block.invoke();
            return ((Number) result).intValue() < 0 ? null : (Integer) result;
        } catch (Throwable t) {
            AppLog.warn(TAG, "nativeGet" + label + " failed: " + t.getMessage());
            return null;
        }
    }

    /**
     * Example: a native -1 gives null, and 3 gives Integer 3. On a throw, only the exception
     * message is passed to ErrorLogHelper, together with TAG.
     */
    public final Integer streamType() {
        if (!loaded) {
            return null;
        }
        try {
            int value = INSTANCE.nativeGetStreamType();
            return value < 0 ? null : Integer.valueOf(value);
        } catch (Throwable t) {
            ErrorLogHelper.logFailure("nativeGetstreamType failed: ", t.getMessage(), TAG);
            return null;
        }
    }

    /**
     * Keeps the same contract as streamType: null when the library is not loaded, when the value
     * is negative, or when the call throws.
     */
    public final Integer usage() {
        if (!loaded) {
            return null;
        }
        try {
            int value = INSTANCE.nativeGetUsage();
            return value < 0 ? null : Integer.valueOf(value);
        } catch (Throwable t) {
            ErrorLogHelper.logFailure("nativeGetusage failed: ", t.getMessage(), TAG);
            return null;
        }
    }

    public final Integer contentType() {
        if (!loaded) {
            return null;
        }
        try {
            int value = INSTANCE.nativeGetContentType();
            return value < 0 ? null : Integer.valueOf(value);
        } catch (Throwable t) {
            ErrorLogHelper.logFailure("nativeGetcontentType failed: ", t.getMessage(), TAG);
            return null;
        }
    }

    /**
     * Returns the native flags value unchanged when it is non-negative; no bits are interpreted
     * here.
     */
    public final Integer audioFlags() {
        if (!loaded) {
            return null;
        }
        try {
            int value = INSTANCE.nativeGetAudioFlags();
            return value < 0 ? null : Integer.valueOf(value);
        } catch (Throwable t) {
            ErrorLogHelper.logFailure("nativeGetaudioFlags failed: ", t.getMessage(), TAG);
            return null;
        }
    }

    /**
     * The main and sub ids are fetched by separate native calls, so a caller needing both makes
     * two calls that can fail independently.
     */
    public final Integer extAmpMainId() {
        if (!loaded) {
            return null;
        }
        try {
            int value = INSTANCE.nativeGetExtAmpMainId();
            return value < 0 ? null : Integer.valueOf(value);
        } catch (Throwable t) {
            ErrorLogHelper.logFailure("nativeGetextAmpMainId failed: ", t.getMessage(), TAG);
            return null;
        }
    }

    public final Integer extAmpSubId() {
        if (!loaded) {
            return null;
        }
        try {
            int value = INSTANCE.nativeGetExtAmpSubId();
            return value < 0 ? null : Integer.valueOf(value);
        } catch (Throwable t) {
            ErrorLogHelper.logFailure("nativeGetextAmpSubId failed: ", t.getMessage(), TAG);
            return null;
        }
    }

    public final Boolean shieldOk() {
        if (!loaded) {
            return null;
        }
        Integer it;
        try {
            // The mapping only ever produces 1 or 0, so the negative check never returns null
            // here. The result is null only when the library is not loaded or the call throws.
            int value = INSTANCE.nativeIsShieldOk() ? 1 : 0;
            it = value < 0 ? null : Integer.valueOf(value);
        } catch (Throwable t) {
            ErrorLogHelper.logFailure("nativeGetisShieldOk failed: ", t.getMessage(), TAG);
            it = null;
        }
        if (it == null) {
            return null;
        }
        // Example: a native true becomes 1 and returns TRUE, and false becomes 0 and returns
        // FALSE.
        return Boolean.valueOf(it.intValue() == 1);
    }
}
