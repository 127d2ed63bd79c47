/*
 * Bridges the SurfaceView lifecycle to the overlay: the first created surface completes the
 * deferred a caller waits on, and destruction schedules a guarded teardown.
 */
package app.cluster

import android.view.Surface
import android.view.SurfaceHolder
import android.widget.FrameLayout
import app.device.register.HelperClient2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

/**
 * Surface holder callback attached to the SurfaceView. Hands the surface
 * to [surfaceScope] once it is created, tears the overlay down on destroy.
 */
class OverlaySurfaceCallback(
    @JvmField val presenter: RenderPlan,
    @JvmField val overlayState: ClusterGeometry,
    @JvmField val surfaceScope: CompletableDeferred<Surface>,
    @JvmField val overlayLayoutHost: FrameLayout,
    @JvmField val windowHandle: HelperClient2,
) : SurfaceHolder.Callback {

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        val bufferWidth = presenter.bufferWidth
        val panelWidth = overlayState.width
        // Only the first surface is delivered; a later recreated surface is ignored.
        if (!surfaceScope.isCompleted) {
            surfaceScope.complete(holder.surface)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Teardown suspends on the overlay mutex, so it runs in a coroutine; detachOverlay skips
        // it when this layout is no longer installed.
        ClusterOverlay.scope.launch {
            ClusterOverlay.detachOverlay(overlayLayoutHost, windowHandle)
        }
    }
}
