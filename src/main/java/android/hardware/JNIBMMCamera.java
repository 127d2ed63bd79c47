/*
 * Java side of the native camera binding: it declares the methods implemented in the bmmcamera_jni
 * library and receives calls back from native code. Each constructor passes this object and the
 * camera id to native setup, and the static post methods expect a JNIBMMCamera back as cameraRef.
 * Events are routed through the event callback's EventCallbackAdapter to the owning AVMCamera's
 * listener. Preview frames are received but not passed on, and buffer frames are cleared for
 * reuse.
 */
package android.hardware;

import android.graphics.SurfaceTexture;
import android.hardware.watermark.JNIWatermarkRender;
import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Do not call directly, use {@link AVMCamera} instead!
 *
 */
class JNIBMMCamera {
    static {
        // Triggers JNILoader's class initialisation, which loads bmmcamera_jni before any native
        // method here can be called.
        JNILoader.load();
    }

    private static String TAG = "J-" + JNIBMMCamera.class.getSimpleName();

    public native boolean nativeAddTexture(SurfaceTexture texture, int priority);

    public native boolean nativeClose();

    public native boolean nativeRmTexture(SurfaceTexture texture, int priority);

    public native boolean nativeSetPreviewSize(int width, int height);

    public native boolean nativeSetTexture(SurfaceTexture surface, int priority);

    public native boolean nativeStartPreview();

    public native boolean nativeStopPreview();

    public native boolean nativeIsPreview();

    public native boolean nativeEnablePreviewCallbackWithBuffer(int priority);

    public native boolean nativeAddPreviewCallbackBuffer(ByteBuffer byteBuffer, int priority);

    public native boolean nativeSetCameraFPS(int num);

    public native boolean nativeEnablePreviewCallback(int priority);

    public native boolean nativeDisablePreviewCallback(int priority);

    public native boolean nativeSetAlgMode(int mode);

    public native boolean nativeSetAlgSingleView(int cameraTag);

    public native int nativeGetCameraId();

    public native boolean nativeSetMediaCodecFPS(MediaCodec encoder, int fps);

    public native int nativeGetPreviewHeight();

    public native int nativeGetPreviewWidth();

    public native void nativeSetLogLevel(int level);

    public native int nativeGetLogLevel();

    public native boolean nativeSetDisplayOrientation(Surface surface, int orientation);

    public native boolean nativeClearPreviewCallbackBuffer(int flags);

    public native boolean nativeSetPreviewSurface(Surface surface, int priority);

    public native boolean nativeAddPreviewSurface(Surface surface, int priority);

    public native boolean nativeRmPreviewSurface(Surface surface, int priority);

    public native boolean nativeIsOpen();

    public native boolean nativeOpen(int mediaID);

    public native boolean nativeSetMediaCodec(MediaCodec encoder, int priority);
    
    /**
     * Called from native code; cameraRef must be a JNIBMMCamera or the cast throws.
     */
    private static void postByteArrayFromNative(Object cameraRef, byte[] data, int size,
            int width, int height, int format, int stride, long timeStamp) {
        JNIBMMCamera mCamera = (JNIBMMCamera) cameraRef;
        if (mCamera != null && mCamera.mPreviewCallback != null) {
            // AVMCamera does not consume preview frames, so nothing is forwarded
        }
    }

    /**
     * The argument order differs from the byte-array variant: format comes before width and height
     * here.
     */
    private static void postByteBufferFromNative(Object cameraRef, ByteBuffer buffer, int size,
            int format, int width, int height, int stride, long timeStamp) {
        JNIBMMCamera mCamera = (JNIBMMCamera) cameraRef;
        if (mCamera == null) {
            return;
        }
        if (mCamera.mPreviewCallback != null) {
            // AVMCamera does not consume preview frames, so nothing is forwarded
        }
        
        // clear resets position and limit so the buffer can be filled again; the bytes are not
        // erased. This step is skipped when cameraRef is null.
        buffer.clear();
    }

    private static void postEventFromNative(Object cameraRef, int level, int info, int ext) {
        JNIBMMCamera mCamera = (JNIBMMCamera) cameraRef;
        if (mCamera == null) {
            return;
        }
        if (mCamera.mEventCallback != null) {
            AVMCamera.EventCallback eventCallback =
                    ((EventCallbackAdapter) mCamera.mEventCallback).camera.mEventCallback;
            if (eventCallback != null) {
                // The AVMCamera is looked up in the registry by the native id, so it is null if
                // that id is no longer registered.
                eventCallback.onEvent(AVMCamera.getLocalCamera(mCamera.nativeGetCameraId()), level, info, ext);
            }
        }
    }

    private JNIBMMCamera() {
    }

    public JNIBMMCamera(int cameraId) {
        BYDLog.d(TAG, "JNIBMMCamera: camera id is " + cameraId);
        // Registers this object with the native side under the engine name "JNIBMMCamera-java".
        native_setup(this, cameraId, JNIBMMCamera.class.getSimpleName()+"-"+"java");
    }
    
    public JNIBMMCamera(int cameraId, JNIWatermarkRender render) {
        BYDLog.d(TAG, "JNIBMMCamera: camera id is " + cameraId);
        // The render object is kept on the Java side as well as being passed to native setup.
        mRender = render;
        native_setup_render(this, render, cameraId, JNIBMMCamera.class.getSimpleName()+"-"+"java-render");
    }

    public void setEventCallback(JNIEventCallback callback) {
        // Passing null detaches the callback, and postEventFromNative then drops events for this
        // camera.
        mEventCallback = callback;
    }
    
    public void setPreviewCallback(JNIPreviewCallback callback) {
        mPreviewCallback = callback;
    }

    private native int native_setup(JNIBMMCamera cameraThis, int cameraId, String engineName);

    private native int native_setup_render(JNIBMMCamera cameraThis, JNIWatermarkRender render, int cameraId, String engineName);

    private long mNativeReference;
    private JNIEventCallback mEventCallback;
    private JNIPreviewCallback mPreviewCallback;
    private Object mRender;
}
