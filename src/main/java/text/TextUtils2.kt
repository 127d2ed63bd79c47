package text

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/** Starters used by the start-up job. */
object TextUtils2 {
    /** Starts the force-landscape service (a foreground service). */
    @JvmStatic
    fun startForceLandscapeService(context: Context) {
        // Named by class name, as the lock-sound service is started.
        val intent = Intent().setClassName(context, "com.fenvevia.norririx.service.ForceLandscapeService")
        ContextCompat.startForegroundService(context, intent)
    }
}
