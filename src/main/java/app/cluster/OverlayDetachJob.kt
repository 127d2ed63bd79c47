package app.cluster

import android.widget.FrameLayout
import app.device.register.HelperClient2
import kotlinx.coroutines.sync.withLock

/**
 * Suspending side of overlay teardown. Under [ClusterOverlay.overlayMutex],
 * detaches through [ctx] only while [overlay] is still the installed layout.
 */
suspend fun ClusterOverlay.detachOverlay(overlay: FrameLayout, ctx: HelperClient2) {
    // The check skips the detach when a different overlay has replaced this one before the lock
    // was taken.
    overlayMutex.withLock { if (overlayLayout == overlay) detach(ctx) }
}
