package com.fenvevia.vshow.secondary

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.adb.AdbUtils
import app.cover.ActionReceiver
import app.cluster.AppHelpers
import app.cover.LyricsView
import app.dispatch.DispatchTask
import app.lyrics.MusicStateHolder
import app.lyrics.OverlaySettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import secondary.display.ActivityConfigCollector
import secondary.display.ActivityLyricsCollector
import secondary.display.ActivityMusicCollector
import secondary.display.ActivityPositionCollector

/**
 * Activity mode of the second display: a full-screen activity started on that display
 * (launchOnSecondaryDisplay) that shows a [LyricsView] at secondary_x_dp/secondary_y_dp.
 */
class SecondaryDisplayActivity : Activity() {
    lateinit var lyricView: LyricsView
    lateinit var prefs: OverlaySettings
    val handler = Handler(Looper.getMainLooper())
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /** Last applied night flag of the theme ticker. */
    var nightMode = false
    private val ticker = DispatchTask(this, 3)
    /** Finishes this activity on FINISH_SECONDARY_ACTIVITY. */
    private val finishReceiver = ActionReceiver(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = OverlaySettings.getInstance(this)
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        lyricView = LyricsView(this)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = AdbUtils.dpToPx(this, prefs.prefs.getInt("secondary_x_dp", 0))
        lp.topMargin = AdbUtils.dpToPx(this, prefs.prefs.getInt("secondary_y_dp", 0))
        root.addView(lyricView, lp)
        setContentView(root)
        lyricView.setConfig(AppHelpers.buildSecondaryStyle(prefs))
        lyricView.setMusicState(MusicStateHolder.musicState.value)
        lyricView.setLyrics(MusicStateHolder.source.value)
        scope.launch { ActivityMusicCollector(this@SecondaryDisplayActivity)() }
        scope.launch { ActivityLyricsCollector(this@SecondaryDisplayActivity)() }
        scope.launch { ActivityPositionCollector(this@SecondaryDisplayActivity)() }
        scope.launch { ActivityConfigCollector(this@SecondaryDisplayActivity)() }
        handler.post(ticker)
        ContextCompat.registerReceiver(
            this, finishReceiver,
            IntentFilter(SecondaryDisplayService.ACTION_FINISH_SECONDARY_ACTIVITY),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onDestroy() {
        handler.removeCallbacks(ticker)
        runCatching { unregisterReceiver(finishReceiver) }
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        /** Closes the activity (the FINISH_SECONDARY_ACTIVITY broadcast). */
        @JvmStatic
        fun finishActivity(activity: SecondaryDisplayActivity) {
            activity.finish()
        }
    }
}
