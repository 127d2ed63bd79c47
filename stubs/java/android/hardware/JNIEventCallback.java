package android.hardware;

/** Stand-in for a piece of the car maker's AVM camera SDK (not on this machine); the native camera library itself is absent, so opening a camera fails and the app logs it. Native event sink of a camera. */
public interface JNIEventCallback {
}
