/*
 * Works like the activity collector, but it drives a window overlay owned by the service. Each
 * branch first checks that the overlay view or its params still exist. Kind defaults to 2, which
 * is the offset pair. The style branch does not touch the view itself and passes the work to the
 * service's applyOverlaySize.
 */
package secondary.display

import kotlinx.coroutines.launch

class ServiceFlowCollector(
    private val service: com.fenvevia.vshow.secondary.SecondaryDisplayService,
    private val kind: Int = 2
) : kotlinx.coroutines.flow.FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as app.lyrics.MusicState
                val view = service.overlayView
                // With no overlay view, the whole state is ignored, including the cover load.
                if (view != null) {
                    view.setMusicState(state)
                    val position = app.lyrics.MusicState.estimatePosition(state)
                    view.setPosition(position)
                    val cover = state.coverBitmap
                    if (cover != null) {
                        view.setCover(cover)
                    } else {
                        val uri = state.coverUri
                        if (uri != null) {
                            service.scope.launch {
                                val bitmap = app.cover.CoverCache.load(service, uri)
                                val current = app.lyrics.MusicStateHolder.musicStateFlow.value
                                // The track may have changed while the cover was loading
                                if (bitmap != null && current.coverUri == uri) {
                                    app.lyrics.MusicStateHolder.updateCover(uri.toString(), bitmap)
                                    // The view is read again because the overlay may have been
                                    // removed during the load.
                                    service.overlayView?.setCover(bitmap)
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val lyrics = value as app.lyrics.model.Lyrics?
                service.overlayView?.setLyrics(lyrics)
            }
            2 -> {
                val namedCommand = value as Pair<*, *>
                val xDp = (namedCommand.first as Number).toInt()
                val yDp = (namedCommand.second as Number).toInt()
                val lp = service.overlayParams
                // Without params, the overlay is neither moved nor saved.
                if (lp != null) {
                    // x and y place the overlay window itself, not margins inside a parent layout.
                    lp.x = app.adb.AdbUtils.dpToPx(service, xDp)
                    lp.y = app.adb.AdbUtils.dpToPx(service, yDp)
                    // Any error from the update is ignored, so the new offset is still saved
                    // below.
                    try {
                        service.windowManager?.updateViewLayout(service.overlayView, lp)
                    } catch (e: Throwable) {}
                    service.prefs.prefs.edit().putInt("secondary_x_dp", xDp).apply()
                    service.prefs.prefs.edit().putInt("secondary_y_dp", yDp).apply()
                }
            }
            else -> {
                com.fenvevia.vshow.secondary.SecondaryDisplayService.applyOverlaySize(service)
            }
        }
    }
}
