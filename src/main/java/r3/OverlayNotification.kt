package r3

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

/** A short text shown in a window over other apps for a few seconds. */
object OverlayNotification {
    private const val DURATION_MS = 3000L

    fun show(context: Context, message: String, action: String) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val text = if (action.isEmpty()) message else "$message  $action"
        val view = TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(0xE6202124.toInt())
            setPadding(32, 20, 32, 20)
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        params.y = 120
        try {
            wm.addView(view, params)
        } catch (e: Exception) {
            Log.e("OverlayNotif", "show: ${e.message}")
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                wm.removeView(view)
            } catch (_: Exception) {
            }
        }, DURATION_MS)
    }
}
