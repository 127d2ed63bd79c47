/*
 * Implements a one-argument function whose body is chosen by an integer branch, with owner holding
 * the object that branch casts and acts on. invoke casts owner and arg to the types its branch
 * expects, so an instance only works with the pairing it was built for, and any other pairing
 * throws ClassCastException. The branches build a preview TextureView, seek the media session and
 * lyrics view, play a debounced lock or unlock sound, parse a split-area Parcel reply, resolve
 * resource names, test navigation hierarchy and format collection and map elements. Branch 2
 * writes the shared MusicStateHolder state, and branch 5 writes the controller's lastCheckMillis.
 */
package app.blindspot

import android.app.Service
import android.content.Context
import android.content.res.Resources
import android.media.session.MediaController
import android.os.Parcel
import android.os.SystemClock
import android.view.KeyEvent
import android.view.TextureView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import app.dradano.ui.gainLevelPairs
import app.cover.BlockSpec
import app.cover.LyricsView
import app.device.register.Split37AreaInfo
import app.device.register.SplitAreaClient
import app.lock.sound.DradaNoConfig
import app.lock.sound.DradaNoController
import app.lock.sound.SoundFilePlayer
import app.logging.AppLog
import app.lyrics.MusicStateHolder
import app.navigation.Screen
import com.fenvevia.vshow.ui.LayoutEditorActivity
import kotlinx.coroutines.launch

/** One-argument function object shared by several call sites; [branch] selects the body. */
class BranchFunction(
    val owner: Any?,
    val branch: Int,
) : (Any?) -> Any? {

    /**
     * Only owner and branch are kept; the service argument does not reach invoke.
     */
    constructor(service: Service, owner: Any?, branch: Int) : this(owner, branch)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Any branch number outside 0–12 falls to the map-entry formatter, so such an instance
        // throws ClassCastException unless arg is a Map.Entry.
        return when (branch) {

            // Creates the preview TextureView and hands it to the holder.
            0 -> {
                val holder = owner as PreviewTransform
                val texture = TextureView(arg as Context)
                // MATCH_PARENT in both directions makes the view fill a FrameLayout parent.
                texture.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
                // The listener and the stored reference both use the same PreviewTransform, so
                // surface callbacks and the holder's textureView refer to one view.
                texture.surfaceTextureListener = SurfaceListener(holder)
                holder.textureView = texture
                texture
            }

            // The key code is read but not acted on.
            1 -> {
                arg as Int
                (owner as KeyEvent).keyCode
                Unit
            }

            // Seeks the active media session and updates the local music state.
            2 -> {
                val positionMs = arg as Long
                val controller = MusicStateHolder.activeController.value
                if (controller != null) {
                    // runCatching drops any exception from the session seek, so the local state
                    // and the lyrics view below are still updated when the remote seek fails.
                    runCatching {
                        controller.transportControls?.seekTo(positionMs)
                    }
                }
                val currentState = MusicStateHolder.musicStateFlow.value
                // Clamps into [0, durationMs]: with durationMs 180000, a seek to 200000 becomes
                // 180000 and a seek to -500 becomes 0. A negative durationMs makes coerceIn throw.
                val accepted = positionMs.coerceIn(0L, currentState.durationMs)
                MusicStateHolder.setMusicState(
                    currentState.copy(positionMs = accepted, positionUpdatedAt = SystemClock.elapsedRealtime())
                )
                // Reflect the seek on the lyrics view right away.
                val lyricsView = owner as LyricsView
                lyricsView.seekPositionMs = accepted
                // The hold deadline is 800 ms ahead on the elapsedRealtime clock, the same clock
                // used for positionUpdatedAt. For example, now 50000 gives 50800. invalidate then
                // requests a redraw.
                lyricsView.seekHoldUntilMs = SystemClock.elapsedRealtime() + 800L
                lyricsView.invalidate()
                Unit
            }

            3 -> {
                arg as BlockSpec
                (owner as LayoutEditorActivity).populateTray()
                Unit
            }

            // Returns the owner's element at the index given in arg.
            4 -> (owner as MatchGroupCollection)[arg as Int]

            // Plays the selected lock or unlock sound, at most once every 3 s.
            5 -> {
                val event = arg as String
                AppLog.info("DradaNoMonitor", "lock event: $event")
                val isLock = event == "lock"
                val controller = owner as DradaNoController
                // Lock events skip this check. Unlock plays only when lastValue is exactly 0, and
                // null or any other value logs and leaves.
                if (!isLock) {
                    val acState = controller.lastValue
                    if (acState == null || acState != 0) {
                        AppLog.info(
                            "DradaNoMonitor",
                            "unlock event skipped: not powered off (powerState=${controller.lastValue})"
                        )
                        // Returns before the debounce check, so a skipped unlock does not move
                        // lastCheckMillis.
                        return Unit
                    }
                }
                val now = System.currentTimeMillis()
                // Lock and unlock share one 3 s window on the wall clock. If the last play was at
                // 10000, then 12500 gives 2500 and is debounced, while 13000 gives 3000 and plays.
                val elapsed = now - controller.lastCheckMillis
                if (elapsed >= 3000L) {
                    // The timestamp moves before the file lookup, so a missing sound file or a
                    // thrown exception still starts a new window.
                    controller.lastCheckMillis = now
                    val config = controller.config
                    try {
                        val sound: SoundFilePlayer?
                        if (isLock) {
                            val name = config.prefs.getString("lock_sound_name", null)
                            // A missing or blank preference name is passed as null.
                            val file = DradaNoConfig.findSoundFile(if (name == null || name.isBlank()) null else name)
                            sound = if (file != null) SoundFilePlayer(file) else null
                        } else {
                            val name = config.prefs.getString("unlock_sound_name", null)
                            val file = DradaNoConfig.findSoundFile(if (name == null || name.isBlank()) null else name)
                            sound = if (file != null) SoundFilePlayer(file) else null
                        }
                        if (sound == null) {
                            AppLog.info(
                                "DradaNoMonitor",
                                "no ${if (isLock) "lock" else "unlock"} sound file selected; skip"
                            )
                        } else {
                            // Playback runs in the controller's coroutine scope, so invoke returns
                            // at once. An exception inside playSound is not caught by the try
                            // around it.
                            controller.scope.launch { controller.playSound(sound) }
                        }
                    } catch (t: Throwable) {
                        // Catches any Throwable from the preference read, the file lookup, player
                        // construction or the launch, and logs it.
                        AppLog.error("DradaNoMonitor", "play crashed: ${t.message}", t)
                    }
                } else {
                    AppLog.warn("DradaNoMonitor", "play debounced (${elapsed}ms since last)")
                }
                Unit
            }

            // Reply starts with a status word and a value; three bounds follow on success.
            6 -> {
                var result: Split37AreaInfo? = null
                val data = arg as Parcel
                // The two leading ints take 8 bytes. A shorter reply yields null.
                if (data.dataAvail() >= 8) {
                    val error = data.readInt()
                    val windowId = data.readInt()
                    // A non-zero status, or fewer than 60 bytes left for the three readBounds
                    // calls, yields null. The three calls read in constructor-argument order.
                    if (error == 0 && data.dataAvail() >= 60) {
                        val client = owner as SplitAreaClient
                        result = Split37AreaInfo(
                            windowId,
                            client.readBounds(data),
                            client.readBounds(data),
                            client.readBounds(data),
                        )
                    }
                }
                result
            }

            // Resource entry name for an id, or null when it can't be resolved.
            7 -> {
                val id = arg as Int
                val resources = owner as Resources?
                if (resources != null) {
                    // getResourceEntryName throws for an unknown id, and runCatching turns that
                    // into null. A null owner also gives null.
                    runCatching { resources.getResourceEntryName(id) }.getOrNull()
                } else {
                    null
                }
            }

            8 -> {
                arg as Boolean
                (owner as () -> Any?).invoke()
                Unit
            }

            9 -> {
                arg as Unit
                (owner as ActivityResultLauncher<Any?>).launch(null)
                Unit
            }

            // Whether the destination or one of its parents is the given screen.
            10 -> {
                val screen = arg as Screen
                val destination = owner as NavDestination?
                destination?.hierarchy?.any { it.route == screen.route } == true
            }

            11 -> {
                val seed = arg as Int
                // first throws NoSuchElementException when no pair's first value equals seed. The
                // owner then receives seed and that pair's second value as Ints.
                val pair = gainLevelPairs.first { (it.first as Number).toInt() == seed }
                (owner as (Any?, Any?) -> Any?).invoke(seed, (pair.second as Number).toInt())
                Unit
            }

            // The identity check prints a placeholder for the owner collection itself instead of
            // calling its toString. A null element prints "null".
            12 -> if (arg === owner) "(this Collection)" else arg.toString()

            else -> {
                // Formats an entry as key=value, replacing a key or value that is the owner map
                // itself with a placeholder.
                val entry = arg as Map.Entry<*, *>
                val key = entry.key
                val value = entry.value
                StringBuilder()
                    .append(if (key === owner) "(this Map)" else key.toString())
                    .append('=')
                    .append(if (value !== owner) value.toString() else "(this Map)")
                    .toString()
            }
        }
    }
}
