/*
 * Applies shared player values to the secondary display activity's lyric view. The kind number
 * sets how each value is read: 0 is a music state, 1 is lyrics, 2 is a pair of dp offsets, and any
 * other number refreshes the style. Each small collector class builds one instance for its own
 * flow, so pairing a kind with the wrong flow fails at the cast.
 */
package secondary.display

import kotlinx.coroutines.launch

class ActivityFlowCollector(
    private val activity: com.fenvevia.vshow.secondary.SecondaryDisplayActivity,
    private val kind: Int
) : kotlinx.coroutines.flow.FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as app.lyrics.MusicState
                activity.lyricView.setMusicState(state)
                val position = app.lyrics.MusicState.estimatePosition(state)
                activity.lyricView.setPosition(position)
                val cover = state.coverBitmap
                if (cover != null) {
                    activity.lyricView.setCover(cover)
                } else {
                    val uri = state.coverUri
                    if (uri != null) {
                        activity.scope.launch {
                            val bitmap = app.cover.CoverCache.load(activity, uri)
                            // If load returns null, no cover is set and updateCover is not called.
                            val current = app.lyrics.MusicStateHolder.musicStateFlow.value
                            // The track may have changed while the cover was loading
                            if (bitmap != null && current.coverUri == uri) {
                                app.lyrics.MusicStateHolder.updateCover(uri.toString(), bitmap)
                                activity.lyricView.setCover(bitmap)
                            }
                        }
                    }
                }
            }
            1 -> {
                val lyrics = value as app.lyrics.model.Lyrics?
                activity.lyricView.setLyrics(lyrics)
            }
            2 -> {
                val namedCommand = value as Pair<*, *>
                // Number.toInt truncates, so an offset of 12.7 becomes 12 dp for both the margin
                // and the stored value.
                val xDp = (namedCommand.first as Number).toInt()
                val yDp = (namedCommand.second as Number).toInt()
                val lp = activity.lyricView.layoutParams as android.widget.FrameLayout.LayoutParams
                lp.leftMargin = app.adb.AdbUtils.dpToPx(activity, xDp)
                lp.topMargin = app.adb.AdbUtils.dpToPx(activity, yDp)
                // Assigning the params back is what makes the view apply the new margins.
                activity.lyricView.layoutParams = lp
                // The dp values, not the pixel values, are stored, each through its own edit and
                // apply.
                activity.prefs.prefs.edit().putInt("secondary_x_dp", xDp).apply()
                activity.prefs.prefs.edit().putInt("secondary_y_dp", yDp).apply()
            }
            else -> {
                // The whole style is rebuilt from the preferences, whatever value arrived.
                activity.lyricView.setConfig(app.cluster.AppHelpers.buildSecondaryStyle(activity.prefs))
            }
        }
    }
}
