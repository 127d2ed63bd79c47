/*
 * Acts as a one-argument callback whose behaviour depends on which constructor built it. The
 * Context-first constructor sets mode 0 and the SharedPreferences-first one sets mode 1; the
 * arguments are otherwise the same. Mode 0 copies a picked image into app storage, records its
 * path and sets state to true. Mode 1 stores a landscape flag and starts or stops
 * ForceLandscapeService. Both modes return Unit.
 */
package app.settings2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import text.TextUtils2
import app.logging.AppLog
import com.fenvevia.norririx.service.ForceLandscapeService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Saves a picked home background image (mode 0) or toggles forced landscape (mode 1). */
class DashboardSettingsHandler : (Any?) -> Any? {
    val mode: Int
    val context: Context
    val prefs: SharedPreferences
    val state: MutableState<Boolean>

    constructor(context: Context, prefs: SharedPreferences, state: MutableState<Boolean>) {
        mode = 0
        this.context = context
        this.prefs = prefs
        this.state = state
    }

    constructor(prefs: SharedPreferences, context: Context, state: MutableState<Boolean>) {
        mode = 1
        this.prefs = prefs
        this.context = context
        this.state = state
    }

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                // A null Uri, such as a cancelled pick, does nothing: no file is written, no pref
                // is set and no toast is shown.
                val uri = p1 as Uri?
                if (uri != null) {
                    // Any throw in this block skips the remaining steps and ends in the failure
                    // toast, including the IOException below when the resolver gives no stream.
                    // The path pref and state are set only after the copy finishes.
                    val result = runCatching {
                        // The file name is fixed, so each new pick overwrites the previous
                        // background file.
                        val f = File(context.filesDir, "dashboard_bg.jpg")
                        val input = context.contentResolver.openInputStream(uri)
                            ?: throw IOException("open failed")
                        input.use { i -> FileOutputStream(f).use { o -> i.copyTo(o) } }
                        prefs.edit().putString("dashboard_bg_path", f.absolutePath).apply()
                        state.value = true
                        Toast.makeText(context, "主页背景已更新", Toast.LENGTH_SHORT).show()
                    }
                    if (result.exceptionOrNull() != null) {
                        Toast.makeText(context, "主页背景保存失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                val enabled = p1 as Boolean
                state.value = enabled
                prefs.edit().putBoolean("enabled", enabled).apply()
                val appCtx = context.applicationContext
                if (enabled) {
                    TextUtils2.startForceLandscapeService(appCtx)
                } else {
                    try {
                        appCtx.stopService(Intent(appCtx, ForceLandscapeService::class.java))
                    } catch (t: Throwable) {
                        AppLog.warn("ForceLandscape", "stop failed: ${t.message}")
                    }
                }
            }
        }
        return Unit
    }
}
