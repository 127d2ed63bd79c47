package app.cluster

import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout
import app.device.register.HelperClient2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * The overlay window on the cluster display that holds the virtual display's surface, and the
 * helper's virtual display shown in it.
 */
object ClusterOverlay {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Attach and detach run under this lock. */
    val overlayMutex = Mutex()

    @Volatile var overlayLayout: FrameLayout? = null

    /** The helper's virtual display shown in the overlay, -1 when none. */
    @Volatile var virtualDisplayId: Int = -1

    /** Removes the overlay window and releases the virtual display (helper tx 7). Call under [overlayMutex]. */
    suspend fun detach(helper: HelperClient2) {
        val layout = overlayLayout
        if (layout != null) {
            withContext(Dispatchers.Main) {
                runCatching {
                    (layout.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(layout)
                }
            }
            overlayLayout = null
        }
        val id = virtualDisplayId
        if (id > 0) {
            val status = helper.transact(7, { it.writeInt(id) }) { p -> if (p.dataAvail() >= 4) p.readInt() else null }
            ClusterPrefs.log("vd: released id=$id status=$status")
        }
        virtualDisplayId = -1
    }
}
