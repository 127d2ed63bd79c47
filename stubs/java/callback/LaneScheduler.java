package callback;

import android.hardware.AVMCamera;
import android.hardware.JNIPreviewCallback;

/** Stand-in for a piece of the car maker's AVM camera SDK (not on this machine); the native camera library itself is absent, so opening a camera fails and the app logs it. Preview-frame sink of one AVMCamera. */
public class LaneScheduler implements JNIPreviewCallback {
    public final AVMCamera camera;

    public LaneScheduler(AVMCamera camera) {
        this.camera = camera;
    }
}
