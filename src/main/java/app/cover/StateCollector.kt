/*
 * Collects values from several MusicStateHolder flows and applies them to a FloatingWindowService;
 * the kind given at construction decides how emit casts and handles each value. Kind 0 takes a
 * MusicState and updates the overlay view. When that state carries only a cover URI, it loads the
 * cover in the service scope through CoverCache's memory and disk caches. Kind 1 sets lyrics. Kind
 * 2 attaches or detaches the overlay as the playing state changes. Any other kind refreshes
 * layout, touch and lock state and then reapplies the same attach rules. A value of the wrong type
 * for its kind fails the cast with an exception.
 */
package app.cover

import android.graphics.Bitmap
import app.adb.AdbUtils
import app.lyrics.model.Lyrics
import app.lyrics.MusicState
import app.lyrics.MusicStateHolder
import com.fenvevia.vshow.overlay.FloatingWindowService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.max

class StateCollector(
    private val service: FloatingWindowService,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as MusicState
                val derivedState = state
                kotlin.run {
                    // Without an overlay view nothing happens, including no cover load.
                    val view = service.overlayView ?: return@run
                    view.setMusicState(derivedState)
                    view.setPosition(MusicState.estimatePosition(derivedState))
                    // A bitmap already in the state is shown directly; only a URI triggers
                    // loading.
                    if (derivedState.coverBitmap != null) {
                        view.setCover(derivedState.coverBitmap)
                    } else {
                        val coverUri = derivedState.coverUri
                        // With neither bitmap nor URI, the view's current cover is left as it is.
                        if (coverUri == null) {
                        } else {
                            // Loading runs in the service's scope, so emit returns at once and the
                            // next state can be collected while the fetch is in flight.
                            service.scope.launch {
                                val bitmap = withContext(Dispatchers.IO) {
                                    // Same lookup order as CoverCache.load: memory by URI hash,
                                    // then a disk file under seven days old, then a fetch chosen
                                    // by scheme.
                                    if (CoverCache.diskDir == null) {
                                        CoverCache.initDiskDir(service)
                                    }
                                    val hash = AdbUtils.sha1Hex(coverUri.toString())
                                    val memoryCache = CoverCache.memoryCache
                                    val cached = memoryCache.get(hash)
                                    if (cached != null) {
                                        cached
                                    } else {
                                        val dir = CoverCache.diskDir
                                            ?: throw UninitializedPropertyAccessException("lateinit property diskDir has not been initialized")
                                        val file = File(dir, "$hash.img")
                                        // disk entries older than seven days are fetched again
                                        var bitmap: Bitmap? = if (file.exists() && System.currentTimeMillis() - file.lastModified() < 604800000L) {
                                            try {
                                                // Existence is checked again because the file may be
                                                // removed between the two checks; any read or decode
                                                // failure yields null and a refetch.
                                                if (!file.exists()) null else CoverCache.decodeBitmap(file.readBytes())
                                            } catch (_: Throwable) {
                                                null
                                            }
                                        } else {
                                            null
                                        }
                                        if (bitmap == null) {
                                            val scheme = coverUri.scheme
                                            val fetched = when (scheme) {
                                                "http", "https" -> {
                                                    // The response is streamed into <hash>.tmp beside
                                                    // the cache file rather than held in memory. It is
                                                    // decoded from there only after the connection has
                                                    // been closed.
                                                    val output = File(dir, "$hash.tmp")
                                                    val connection = try {
                                                        (URL(coverUri.toString()).openConnection() as HttpURLConnection).apply {
                                                            requestMethod = "GET"
                                                            connectTimeout = 15000
                                                            readTimeout = 30000
                                                            instanceFollowRedirects = true
                                                            setRequestProperty(
                                                                "User-Agent",
                                                                "Mozilla/5.0 (Linux; Android 13) LyricsCompanion/1.0 (Music)",
                                                            )
                                                        }
                                                    } catch (_: Exception) {
                                                        null
                                                    }
                                                    // An invalid URL or a failed openConnection gives
                                                    // null here and skips the request.
                                                    if (connection == null) {
                                                        null
                                                    } else {
                                                        val downloaded = try {
                                                            // responseCode performs the request. A non-2xx
                                                            // status, or any exception while connecting or
                                                            // copying, marks the download failed and leaves the
                                                            // result null.
                                                            val code = connection.responseCode
                                                            if (code in 200..299) {
                                                                // Creates the covers directory if needed before the
                                                                // first write to it.
                                                                output.parentFile?.mkdirs()
                                                                connection.inputStream.use { input ->
                                                                    FileOutputStream(output).use { out ->
                                                                        input.copyTo(out)
                                                                    }
                                                                }
                                                                true
                                                            } else {
                                                                false
                                                            }
                                                        } catch (_: Exception) {
                                                            false
                                                        } finally {
                                                            // Disconnect runs on every outcome, and its own
                                                            // errors are swallowed.
                                                            try {
                                                                connection.disconnect()
                                                            } catch (_: Exception) {
                                                            }
                                                        }
                                                        if (!downloaded) {
                                                            null
                                                        } else {
                                                            try {
                                                                // Decoding reads the whole tmp file back into memory
                                                                // and downsamples it via decodeBitmap.
                                                                if (!output.exists()) null else CoverCache.decodeBitmap(output.readBytes())
                                                            } catch (_: Throwable) {
                                                                null
                                                            }
                                                        }
                                                    }
                                                }
                                                "file", "content" -> {
                                                    try {
                                                        // openInputStream can return null, which is treated
                                                        // like a failed load.
                                                        val stream = service.contentResolver.openInputStream(coverUri)
                                                        if (stream == null) {
                                                            null
                                                        } else {
                                                            stream.use { input ->
                                                                val size = max(8192, input.available())
                                                                val output = ByteArrayOutputStream(size)
                                                                input.copyTo(output)
                                                                CoverCache.decodeBitmap(output.toByteArray())
                                                            }
                                                        }
                                                    } catch (_: Throwable) {
                                                        // Any exception from the resolver or the decode
                                                        // becomes null, so nothing is cached.
                                                        null
                                                    }
                                                }
                                                else -> null
                                            }
                                            // Only successful fetches are written as PNG to
                                            // <hash>.img, which refreshes its modification time
                                            // and so its seven-day age; write errors are ignored.
                                            if (fetched != null) {
                                                try {
                                                    dir.mkdirs()
                                                    FileOutputStream(file).use { out ->
                                                        fetched.compress(
                                                            Bitmap.CompressFormat.PNG,
                                                            90,
                                                            out,
                                                        )
                                                    }
                                                } catch (_: Throwable) {
                                                }
                                            }
                                            bitmap = fetched
                                        }
                                        // Both disk hits and fresh fetches enter the memory cache;
                                        // failures do not, so they are retried on the next state.
                                        if (bitmap != null) {
                                            memoryCache.put(hash, bitmap)
                                        }
                                        bitmap
                                    }
                                }
                                // The state is read again after loading. If the cover URI changed
                                // meanwhile, this bitmap is not applied, though it stays cached.
                                val latestState = MusicStateHolder.musicStateFlow.value
                                if (bitmap != null && latestState.coverUri == coverUri) {
                                    // Records the bitmap in MusicStateHolder for this URI, then
                                    // shows it.
                                    MusicStateHolder.updateCover(coverUri.toString(), bitmap)
                                    service.overlayView?.setCover(bitmap)
                                }
                            }
                        }
                    }
                }
            }
            // A null lyrics value is passed to the view as is.
            1 -> {
                service.overlayView?.setLyrics(value as Lyrics?)
            }
            2 -> {
                // viewDetached guards each add and remove so they run only when the attached state
                // actually changes.
                val isPlaying = value as Boolean
                if (isPlaying) {
                    // While playing, the overlay is attached when isOverlayPreviewLive returns
                    // true and removed otherwise.
                    if (service.prefs.isOverlayPreviewLive()) {
                        if (service.viewDetached) {
                            service.viewDetached = false
                            service.addOverlay()
                        }
                    } else if (!service.viewDetached) {
                        service.viewDetached = true
                        service.removeOverlay()
                    }
                } else if (service.viewDetached) {
                    service.autoShown = false
                    service.refreshVisibility(allowAutoShow = true)
                    if (!service.autoShown) {
                        service.addOverlay()
                    }
                }
            }
            else -> {
                // Any other kind ignores the value; layout size, touch-through and lock state are
                // updated on every emission.
                FloatingWindowService.updateLayoutSize(service)
                service.updateTouchThrough()
                service.updateLockState()
                // Attachment is then reapplied with the same rules as kind 2, but only while
                // playing; when paused nothing further changes.
                if (MusicStateHolder.isPlayingFlow.value) {
                    if (service.prefs.isOverlayPreviewLive()) {
                        if (service.viewDetached) {
                            service.viewDetached = false
                            service.addOverlay()
                        }
                    } else if (!service.viewDetached) {
                        service.viewDetached = true
                        service.removeOverlay()
                    }
                }
            }
        }
    }
}
