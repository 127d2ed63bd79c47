package app.blindspot

import android.util.Log
import android.view.Surface
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Blind-spot camera driver over the car maker's AVM camera SDK (android.hardware.AVMCamera),
 * reached by reflection so a car without it only logs. [generation] is negative until the camera
 * is open; every step writes a line to [holder].flow.
 */
class SignalFilter {
    class Holder {
        @JvmField val flow = MutableStateFlow<List<String>>(emptyList())
    }

    @JvmField val holder = Holder()
    @JvmField var generation = -1
    @JvmField var retries = 0
    private var opened = 0
    private var cameraClass: Class<*>? = null
    private var camera: Any? = null

    fun log(line: String) {
        Log.i(TAG, line)
        holder.flow.update { (it + line).takeLast(MAX_LINES) }
    }

    /** Opens the AVM camera and hooks its event callback; false (and a log line) when it cannot. */
    @Synchronized
    fun prepare(): Boolean {
        if (generation >= 0 && camera != null) return true
        return try {
            val info = Class.forName("android.hardware.BmmCameraInfo")
            val id = info.getMethod("getCameraId", String::class.java).invoke(null, CAMERA_TAG) as Int
            val cls = Class.forName("android.hardware.AVMCamera")
            val cam = cls.getMethod("open", Int::class.javaPrimitiveType).invoke(null, id)
            if (cam == null) {
                retries++
                log("camera $CAMERA_TAG:$id open failed (try $retries)")
                false
            } else {
                val callbackClass = Class.forName("android.hardware.AVMCamera\$EventCallback")
                val callback = Proxy.newProxyInstance(callbackClass.classLoader, arrayOf(callbackClass), ProbeCallbackHandler(this))
                cls.getMethod("setEventCallback", callbackClass).invoke(cam, callback)
                cameraClass = cls
                camera = cam
                generation = opened++
                log("camera $CAMERA_TAG:$id open (generation $generation)")
                true
            }
        } catch (t: Throwable) {
            retries++
            val cause = (t as? InvocationTargetException)?.targetException ?: t
            log("camera prepare failed: ${cause.javaClass.simpleName}: ${cause.message}")
            false
        }
    }

    /**
     * Shows the preview views on their surfaces, each pair being (preview index, surface), and
     * starts the preview; false when the camera is not open or refuses.
     */
    @Synchronized
    fun accepts(items: List<Pair<Int, Surface>>): Boolean {
        val cls = cameraClass
        val cam = camera
        if (cls == null || cam == null) {
            log("camera not open")
            return false
        }
        return try {
            items.forEachIndexed { i, (index, surface) ->
                val method = cls.getMethod(
                    if (i == 0) "setPreviewSurface" else "addPreviewSurface",
                    Surface::class.java, Int::class.javaPrimitiveType,
                )
                SurfaceMethodInvoker(method, cam, surface, index).invoke()
            }
            start()
        } catch (t: Throwable) {
            val cause = (t as? InvocationTargetException)?.targetException ?: t
            log("preview failed: ${cause.javaClass.simpleName}: ${cause.message}")
            false
        }
    }

    /** Starts the preview on the surfaces already set. */
    @Synchronized
    fun start(): Boolean {
        val cls = cameraClass ?: return false
        val cam = camera ?: return false
        val ok = cls.getMethod("startPreview").invoke(cam) == true
        log(if (ok) "preview started" else "preview refused")
        return ok
    }

    /** Stops the preview and closes the camera; failures are logged. */
    @Synchronized
    fun release() {
        val cls = cameraClass ?: return
        val cam = camera ?: return
        runCatching { CameraStopAction(cls, cam, 0).invoke() }.onFailure { log("stopPreview failed: $it") }
        runCatching { CameraStopAction(cls, cam, 1).invoke() }.onFailure { log("close failed: $it") }
        cameraClass = null
        camera = null
        generation = -1
        log("camera released")
    }

    /** Releases the camera and starts counting retries afresh. */
    @Synchronized
    fun reset() {
        release()
        retries = 0
    }

    companion object {
        const val TAG = "BlindSpotCamera"
        const val CAMERA_TAG = "pano_h"
        const val MAX_LINES = 50
    }
}
