package app.dispatch

import android.content.Context
import app.cluster.AppHelpers
import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import com.fenvevia.vshow.overlay.FloatingWindowService
import com.fenvevia.vshow.secondary.SecondaryDisplayActivity
import com.fenvevia.vshow.secondary.SecondaryDisplayService

/**
 * The app kinds of DispatchTask.kt (which stays out of the build for its library kinds), moved
 * here as their parts join the build: 1 = the floating window's 33 ms ticker (position, day/night
 * style, visibility while paused); 3 = the second-display activity's ticker; 4 = the second-display
 * window's ticker.
 */
class DispatchTask(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val host = target as FloatingWindowService
                val v = MusicStateHolder.musicStateFlow.value
                host.overlayView?.setPosition(MusicState.estimatePosition(v))
                val dark = isDark(host)
                // The layout size is only recomputed when the flag flips.
                if (dark != host.pendingAutoHide) {
                    host.pendingAutoHide = dark
                    FloatingWindowService.updateLayoutSize(host)
                }
                if (!MusicStateHolder.isPlayingFlow.value) host.refreshVisibility(false)
                // This branch always reposts itself every 33 ms. It never stops on its own.
                host.mainHandler.postDelayed(this, 33)
            }
            3 -> {
                // Same theme rule as kind 1, but only the lyric style is rebuilt when it flips.
                val host = target as SecondaryDisplayActivity
                val v = MusicStateHolder.musicStateFlow.value
                host.lyricView.setPosition(MusicState.estimatePosition(v))
                val dark = isDark(host)
                if (dark != host.nightMode) {
                    host.nightMode = dark
                    host.lyricView.config =
                        AppHelpers.buildSecondaryStyle(host.prefs)
                }
                host.handler.postDelayed(this, 33)
            }
            4 -> {
                // Same theme rule as kind 1. The overlay size is applied only when the flag flips.
                val host = target as SecondaryDisplayService
                val v = MusicStateHolder.musicStateFlow.value
                host.overlayView?.setPosition(MusicState.estimatePosition(v))
                val dark = isDark(host)
                if (dark != host.overlayAttached) {
                    host.overlayAttached = dark
                    SecondaryDisplayService.applyOverlaySize(host)
                }
                host.handler.postDelayed(this, 33)
            }
            else -> throw IllegalArgumentException("DispatchTask kind $kind")
        }
    }

    // Mode 1 forces light and 2 forces dark. Any other mode is dark only when system night
    // mode is on and the hour is outside 6..17. For example, 05:59 or 18:00 gives dark and
    // 12:00 gives light.
    private fun isDark(host: Context): Boolean = when (OverlaySettings.from(host).themeMode) {
        1 -> false
        2 -> true
        else -> {
            val night0 = (host.resources.configuration.uiMode and
                    android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                    android.content.res.Configuration.UI_MODE_NIGHT_YES
            if (!night0) {
                false
            } else {
                val c = java.util.Calendar.getInstance()
                val h24 = c.get(java.util.Calendar.HOUR_OF_DAY)
                !(h24 < 18 && h24 >= 6)
            }
        }
    }
}
