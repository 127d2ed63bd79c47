/*
 * Wraps one native vehicle camera per instance and keeps a process-wide registry of opened cameras
 * keyed by camera id. The static open checks the id through BmmCameraInfo and builds a
 * JNIBMMCamera that receives this object's preview and event callbacks. It then opens the camera
 * natively, and registers the instance only if that succeeds; close undoes these steps. In
 * between, preview, surface, texture and encoder calls are forwarded to the native wrapper. Once
 * close has cleared the wrapper, those calls return false or -1 instead. The registry and its lock
 * are static and shared by all instances.
 */
package android.hardware;

import callback.LaneScheduler;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Camera access for the AVM cameras, backed by the native camera library.
 */
public class AVMCamera {
    private static final String TAG = "AVMCamera";

    public static final int DEFAULT_VALUE = 0;

    private int mCameraId;

    /**
     * Guards mCameras; open, getLocalCamera and close all take it, so registry lookups and updates
     * do not interleave.
     */
    private static final Object mLockObj = new Object();

    /**
     * Registry of opened cameras keyed by the decimal string of the id, e.g. id 3 is stored under
     * "3"; a second open of the same id replaces the earlier entry.
     */
    private static final HashMap<String, AVMCamera> mCameras = new HashMap<String, AVMCamera>();

    private JNIBMMCamera mNativeCamera;
    /**
     * Created per instance and handed to the native wrapper in the constructor; close detaches it
     * again.
     */
    private final JNIPreviewCallback mJNIPreviewCallback = new LaneScheduler(this);
    /**
     * Package-private because JNIBMMCamera casts it to EventCallbackAdapter and reads its camera
     * field to reach this instance's mEventCallback.
     */
    final JNIEventCallback mJNIEventCallback = new EventCallbackAdapter(this);
    /**
     * Direct buffer registered with the native side for preview callbacks; allocated on first use
     * and then reused.
     */
    private ByteBuffer mByteBuffer;

    //私有构造函数，其不提供对外调用
    private AVMCamera(int cameraId) {
        mCameraId = cameraId;
        // Constructing the wrapper runs native setup for this id; both callbacks are attached
        // before the static open calls nativeOpen.
        mNativeCamera = new JNIBMMCamera(cameraId);
        mNativeCamera.setPreviewCallback(mJNIPreviewCallback);
        mNativeCamera.setEventCallback(mJNIEventCallback);
    }
    /**
     * 该接口用于打开一个AVM相机实例，相机ID应通过{@link BmmCameraInfo#getCameraId(String)}接口获取。
     * 使用完毕后应调用{@link AVMCamera#close()}接口进行关闭。
     *
     * @param cameraId 相机ID，必须有效。
     * @return 如果打开失败，返回null；如果打开成功，则将AVMCamera实例返回。
     * @see BmmCameraInfo
     */
    public static AVMCamera open(int cameraId) {
        synchronized (mLockObj) {
            try {
                AVMCamera avmCamera;
                String mapKey;

                mapKey = String.valueOf(cameraId);
                // isValidCamera re-reads and re-parses the camera property on every call, so the
                // id is checked against the current configuration.
                if (!BmmCameraInfo.isValidCamera(cameraId)) {
                    return null;
                }

                avmCamera = new AVMCamera(cameraId);
                // On native open failure the instance is dropped without being registered, so
                // getLocalCamera never returns it.
                if (!avmCamera.open()) {
                    return null;
                }
                mCameras.put(mapKey, avmCamera);
                return avmCamera;
            } catch (Throwable t) {
                // Any Throwable, including errors raised while the native side loads or sets up,
                // is logged and turned into a null result.
                Log.w(TAG, "open failed: " + t.getMessage());
                return null;
            }
        }
    }

    private boolean open() {
        if (mNativeCamera == null) {
            return false;
        }
        return mNativeCamera.nativeOpen(mCameraId);
    }

    // 只能获取已经被打开的相机
    public static AVMCamera getLocalCamera(int cameraId) {
        String cameraIdString = String.valueOf(cameraId);
        synchronized (mLockObj) {
            // Returns only cameras registered by open and not yet closed; events for any other id
            // get null here.
            if (mCameras.containsKey(cameraIdString)) {
                return mCameras.get(cameraIdString);
            } else {
                return null;
            }
        }
    }

    /**
     * postEventFromNative calls onEvent with the native level, info and ext values as context,
     * level and code, in that order.
     */
    public interface EventCallback {
        /**
         * 当相机上报事件时，将触发该接口
         * @param mCamera 通过{@link AVMCamera#getLocalCamera(int)}获取的相机实例，可能为null。
         */
        void onEvent(AVMCamera mCamera, int context, int level, int code);
    }


    /**
     * 该接口当前不保存回调，调用无效果。
     */
    public void setPreviewCallback(PreviewCallback cb) {

    }

    PreviewCallback mPreviewCallback;

    /**
     * Like the other forwarding methods below, returns false once close has set mNativeCamera to
     * null; priority is passed through unchanged.
     */
    public boolean addPreviewSurface(Surface surface, int priority) {
        if (mNativeCamera == null) {
            return false;
        }
        return mNativeCamera.nativeAddPreviewSurface(surface, priority);
    }

    public boolean addTexture(SurfaceTexture texture, int priority) {
        if (mNativeCamera == null) {
            return false;
        }
        return mNativeCamera.nativeAddTexture(texture, priority);
    }

    /**
     * 关闭该AVMCamera实例。
     *
     */
    public void close() {
        synchronized (mLockObj) {
            try {
                String key = String.valueOf(mCameraId);
                // The identity check keeps a newer instance registered under the same id when an
                // older, replaced instance is closed.
                if (mCameras.get(key) == this) {
                    mCameras.remove(key);
                }
                if (mNativeCamera != null) {
                    // Preview is stopped before the native close, and the callbacks are detached
                    // so later native events find null and are dropped.
                    if (this.mNativeCamera.nativeIsPreview()) {
                        this.mNativeCamera.nativeStopPreview();
                    }

                    mNativeCamera.setPreviewCallback(null);
                    mNativeCamera.setEventCallback(null);

                    mNativeCamera.nativeClose();
                    // Nulling the wrapper makes the forwarding methods return false or -1 from now
                    // on, and a second close skips this block.
                    mNativeCamera = null;
                }
                mCameraId = -1;
            } catch (Throwable t) {
                // Failures are logged and swallowed; if a step throws, the steps after it in the
                // try block do not run.
                Log.w(TAG, "close failed: " + t.getMessage());
            }
        }
    }

    public boolean enablePreviewCallback(int priority) {
        return enablePreviewCallbackWithBuffer(priority);
    }

    /**
     * 获取该相机实例对应的cameraId
     *
     * @return 获取该相机实例对应的cameraId, -1表示该相机已被关闭
     */
    public int getCameraId() {
        return mCameraId;
    }

    /**
     * Both size getters return -1 after close instead of a native value.
     */
    public int getPreviewHeight() {
        if (mNativeCamera != null) {
            return mNativeCamera.nativeGetPreviewHeight();
        }
        return -1;
    }

    public int getPreviewWidth() {
        if (mNativeCamera != null) {
            return mNativeCamera.nativeGetPreviewWidth();
        }
        return -1;
    }

    public boolean isOpen() {
        return this.mNativeCamera != null && this.mNativeCamera.nativeIsOpen();
    }

    public boolean isPreview() {
        if (mNativeCamera == null) {
            return false;
        }
        return mNativeCamera.nativeIsPreview();
    }

    public boolean rmPreviewSurface(Surface surface, int priority) {
        if (mNativeCamera != null) {
            return mNativeCamera.nativeRmPreviewSurface(surface, priority);
        }
        return false;
    }

    public boolean rmTexture(SurfaceTexture texture, int priority) {
        if (mNativeCamera != null) {
            return mNativeCamera.nativeRmTexture(texture, priority);
        }
        return false;
    }

    public boolean setTexture(SurfaceTexture texture, int priority) {
        if (mNativeCamera != null) {
            return mNativeCamera.nativeSetTexture(texture, priority);
        }
        return false;
    }

    /**
     * 用于展示预览画面。
     *
     * @param surface 预览需要绑定的surface
     * @param priority 预览优先级。
     * @return 预览成功则返回true，失败返回false。
     */
    public boolean setPreviewSurface(Surface surface, int priority) {
        if (mNativeCamera != null) {
            return mNativeCamera.nativeSetPreviewSurface(surface, priority);
        }
        return false;
    }

    public boolean setDisplayOrientation(Surface surface, int orientation) {
        if (mNativeCamera != null) {
            return mNativeCamera.nativeSetDisplayOrientation(surface, orientation);
        }
        return false;
    }

    /**
     * 预览缓冲区只分配一次，并注册到本地相机。
     *
     * @return 设置回调成功则返回true，失败返回false。
     */
    private boolean enablePreviewCallbackWithBuffer(int priority) {
        if (mByteBuffer == null) {
            // Allocated before the closed check, so it survives close; 1280 * 960 * 2 * 3 is
            // 7,372,800 bytes, allocated once per instance.
            mByteBuffer = ByteBuffer.allocateDirect(1280 * 960 * 2 * 3);
        }

        if (mNativeCamera == null) {
            return false;
        }

        // The same buffer is added again on each call for the given priority; the add result is
        // ignored and only the enable result is returned.
        mNativeCamera.nativeAddPreviewCallbackBuffer(mByteBuffer, priority);
        return mNativeCamera.nativeEnablePreviewCallbackWithBuffer(priority);
    }

    public void setEventCallback(EventCallback cb) {
        // Stored here rather than on the native wrapper; postEventFromNative reads it on each
        // event, so replacing or clearing it applies from the next event.
        this.mEventCallback = cb;
    }

    EventCallback mEventCallback;

    public boolean setMediaCodec(MediaCodec encoder, int priority) {
        if (mNativeCamera == null) {
            return false;
        }
        return mNativeCamera.nativeSetMediaCodec(encoder, priority);
    }

    public boolean startPreview() {
        return mNativeCamera != null && mNativeCamera.nativeStartPreview();
    }

    public boolean stopPreview() {
        return mNativeCamera != null && mNativeCamera.nativeStopPreview();
    }

}
