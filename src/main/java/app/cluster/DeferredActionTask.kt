/*
 * Runs one deferred zero-argument action, picked by tag, against an untyped target. Each branch
 * casts target to the type it needs, so pairing a tag with another type throws ClassCastException.
 * Results differ by tag, from preference stores, a connection, an HTTP client, PNG bytes, a
 * Boolean or Compose state to Unit. Any tag outside 0 to 11 falls into the final widget-host
 * branch.
 */
package app.cluster

import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import adb.device.AdbConnection
import adb.device.AdbContext
import adb.device.AdbOnDeviceClient
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import app.cover.ActionReceiver
import app.device.register.HelperBootstrap
import app.settings2.SettingsSection
import app.split.PillWindow
import app.split.PlatformCheck
import app.split.recheck
import app.split.WidePickerTarget
import app.trip.summary.HttpHolder
import app.trip.summary.InsightsManager
import app.widget.WidgetHost
import com.fenvevia.vshow.overlay.FloatingWindowService
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/** Zero-argument callbacks; [tag] selects which one [invoke] runs against [target]. */
class DeferredActionTask(
    @JvmField val target: Any?,
    @JvmField val tag: Int,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (tag) {
        // Mode 0 is MODE_PRIVATE here and in tags 4 and 6; each of these returns the named store
        // rather than reading from it.
        0 -> (target as android.content.Context).applicationContext // a SteeringWheelKeyService (out of the build)
            .getSharedPreferences("cluster_projection", 0)
        1 -> {
            (target as FloatingWindowService).removeTipView()
            Unit
        }
        // The key pair is loaded and a fresh connection built on every call; nothing is cached.
        2 -> (target as AdbOnDeviceClient).state.let { AdbConnection(AdbContext.loadKeyPair(it.context)) }
        3 -> target
        4 -> (target as InsightsManager).context.getSharedPreferences("insights_cache", 0)
        // newBuilder leaves the holder's client untouched and returns a sibling with reads capped
        // at 20 s and the whole call at 45 s.
        5 -> (target as HttpHolder).client.newBuilder()
            .readTimeout(20L, TimeUnit.SECONDS)
            .callTimeout(45L, TimeUnit.SECONDS)
            .build()
        6 -> (target as HelperBootstrap).context.getSharedPreferences("helper", 0)
        7 -> {
            // Encodes the drawable as PNG bytes; any failure yields null.
            val drawable = target as Drawable
            try {
                // Remembered so the finally block recycles only a bitmap made here; recycling a
                // BitmapDrawable's own bitmap would break that drawable.
                val wasAlreadyBitmapBacked = drawable is BitmapDrawable
                val bitmap: Bitmap = if (wasAlreadyBitmapBacked) {
                    (drawable as BitmapDrawable).bitmap
                } else {
                    // Drawables without an intrinsic size report -1, and createBitmap rejects
                    // non-positive sizes, so -1 becomes 1 and such a drawable renders into a 1x1
                    // bitmap.
                    val w = drawable.intrinsicWidth.coerceAtLeast(1)
                    val h = drawable.intrinsicHeight.coerceAtLeast(1)
                    Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bm ->
                        drawable.setBounds(0, 0, w, h)
                        drawable.draw(Canvas(bm))
                    }
                }
                try {
                    ByteArrayOutputStream().use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                        it.toByteArray()
                    }
                } finally {
                    // Recycle the intermediate we created but never hand it back.
                    if (!wasAlreadyBitmapBacked) bitmap.recycle()
                }
            } catch (_: Throwable) {
                null
            }
        }
        // True only when the property reads exactly "1" after trimming; null or any other value
        // gives false.
        8 -> {
            ((target as PlatformCheck).systemProperty.invoke("ro.build.ui_platformized") as String?)?.trim() == "1"
        }
        9 -> {
            (target as PillWindow).onDismiss.invoke()
            Unit
        }
        // The chosen image arrives in the launcher's registered callback, not as this branch's
        // result.
        10 -> {
            (target as ActivityResultLauncher<String>).launch("image/*")
            Unit
        }
        11 -> {
            val saved = (target as SharedPreferences).getString("last_section", null)
            // A missing or unknown saved name falls back to OVERVIEW; the structural policy skips
            // change notifications when an equal section is set.
            mutableStateOf(
                SettingsSection.entries.firstOrNull { it.name == saved } ?: SettingsSection.OVERVIEW,
                structuralEqualityPolicy(),
            )
        }
        else -> {
            (target as WidgetHost).splitOverlayController().also { control ->
                if (control.splitPrefs.isEnabled) {
                    // Only with split mode enabled: stop and zero the idle timer and reset its
                    // pick target before showing the pill.
                    val timer = control.idleTimer
                    timer.running = false
                    timer.startedAt = 0L
                    timer.pickTarget = WidePickerTarget.DEFAULT
                    control.showPill(control.pillWidth())
                    // Registered once and kept on the controller, so repeated runs do not stack
                    // receivers for the close-system-dialogs broadcast.
                    if (control.closeReceiver == null) {
                        control.closeReceiver = ActionReceiver(control, 6).also {
                            control.context.registerReceiver(
                                it,
                                IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"),
                            )
                        }
                    }
                    control.showPicker()
                    // Recheck starts only if pickerDismissed is still false after showPicker.
                    if (!control.pickerDismissed) {
                        control.controllerScope.launch { recheck(control) }
                    }
                }
            }
            Unit
        }
    }
}
