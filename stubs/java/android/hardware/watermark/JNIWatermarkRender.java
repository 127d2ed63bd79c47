package android.hardware.watermark;

/** Stand-in for a piece of the car maker's AVM camera SDK (not on this machine); the native camera library itself is absent, so opening a camera fails and the app logs it. Watermark renderer handed to the native camera. */
public class JNIWatermarkRender {
}
