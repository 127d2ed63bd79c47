/*
 * Each instance is a no-argument function whose fixed kind selects one action when invoked. Kinds
 * 0 and 4 have side effects on MusicStateHolder and return Unit. Kinds 1 and 3 check a system
 * property. Kinds 5, 6, 9, 10 and 12 return the wall-clock time in milliseconds. Other kinds
 * return helper daemon state, stored defaults or the build fingerprint, and unknown kinds return
 * -1.
 */
package app.media

import android.os.Build
import app.split.SystemPropertyFunction
import app.cluster.ClusterFrameGuard
import app.launcher.ui.SettingCategory
import app.lyrics.MusicStateHolder
import com.fenvevia.norririx.helper.HelperDaemon

class ProbeSupplier(private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                MusicStateHolder.setLyricLine("活跃媒体会话列表已更新")
                Unit
            }
            1 -> {
                val vendorPlatformQueryResult =
                    SystemPropertyFunction
                        .invoke("ro.build.ui_platformized")
                        ?.trim() == "1"
                vendorPlatformQueryResult
            }
            2 -> {
                val statusKey = ClusterFrameGuard.defaultSettings.value
                statusKey
            }
            3 -> {
                SystemPropertyFunction
                    .invoke("ro.build.ui_platformized")
                    ?.trim() == "1"
            }
            4 -> {
                // The result of tryEmit is not checked; the caller gets Unit whether or not the
                // event was accepted.
                MusicStateHolder.events.tryEmit(
                    Unit,
                )
                Unit
            }
            5 -> System.currentTimeMillis()
            6 -> System.currentTimeMillis()
            7 -> {
                val helperDaemonAccessUnderlying = HelperDaemon.accessState()
                helperDaemonAccessUnderlying
            }
            8 -> {
                val playbackHealthAccessor = HelperDaemon.playbackHealth()
                playbackHealthAccessor
            }
            9 -> System.currentTimeMillis()
            10 -> System.currentTimeMillis()
            11 -> {
                // The fallback means this kind never returns null.
                Build.FINGERPRINT ?: ""
            }
            12 -> {
                System.currentTimeMillis()
            }
            13 -> Unit
            14 -> {
                SettingCategory.defaultCategory
            }
            15 -> Unit
            else -> {
                -1
            }
        }
    }
}
