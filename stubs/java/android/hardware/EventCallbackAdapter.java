package android.hardware;

/** Stand-in for a piece of the car maker's AVM camera SDK (not on this machine); the native camera library itself is absent, so opening a camera fails and the app logs it. Routes a native camera's events to its AVMCamera ({@link #camera}). */
class EventCallbackAdapter implements JNIEventCallback {
    final AVMCamera camera;

    EventCallbackAdapter(AVMCamera camera) {
        this.camera = camera;
    }
}
