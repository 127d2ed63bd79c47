/*
 * Caches cover images in memory and as PNG files under the app's cache directory, keyed by a hash
 * of the URI string. load tries memory, then a disk file under seven days old, then a fetch, and
 * every path decodes through decodeBitmap so bitmaps stay near 512 pixels on their longer side.
 */
package app.cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.LruCache
import app.adb.AdbUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.io.File
import kotlin.math.max

object CoverCache {
    /**
     * LruCache's default sizeOf counts each entry as 1, so this holds at most 16 bitmaps;
     * StateCollector reads and writes it directly too.
     */
    val memoryCache: LruCache<String, Bitmap> = LruCache(16)
    /**
     * Null until initDiskDir runs; load and StateCollector call it lazily when they find it null.
     */
    var diskDir: File? = null

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with the
     * power-of-two sample size that brings the longer side to 512 or less. For example, 2000x1500
     * gives sampleSize 4 and about 500x375. Returns null for empty or undecodable data.
     */
    fun decodeBitmap(data: ByteArray): Bitmap? {
        if (data.isEmpty()) return null
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, opts)
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null
        var sampleSize = 1
        val maxDim = 512
        val maxSize = max(opts.outWidth, opts.outHeight)
        while (maxSize / sampleSize > maxDim) {
            sampleSize *= 2
        }
        val decodeOpts = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return try {
            BitmapFactory.decodeByteArray(data, 0, data.size, decodeOpts)
        } catch (_: Throwable) {
            null
        }
    }

    fun initDiskDir(ctx: Context) {
        diskDir = File(ctx.applicationContext.cacheDir, "covers")
    }

    /**
     * The cover at [uri]: from memory, else from cacheDir/covers/<sha1>.img when under seven days
     * old, else downloaded (http/https) or read (file/content), downsampled and saved as PNG.
     * Null when it cannot be loaded; failures are not cached.
     */
    suspend fun load(ctx: Context, uri: Uri): Bitmap? = withContext(Dispatchers.IO) {
        if (diskDir == null) initDiskDir(ctx)
        val hash = AdbUtils.sha1Hex(uri.toString())
        memoryCache.get(hash)?.let { return@withContext it }
        val dir = diskDir ?: return@withContext null
        val file = File(dir, "$hash.img")
        // 604800000 ms is seven days; an unreadable or undecodable file yields null and falls
        // through to a fresh fetch.
        var bitmap: Bitmap? = if (file.exists() && System.currentTimeMillis() - file.lastModified() < 604800000L) {
            runCatching { decodeBitmap(file.readBytes()) }.getOrNull()
        } else null
        if (bitmap == null) {
            val fetched: Bitmap? = when (uri.scheme) {
                "http", "https" -> runCatching {
                    val conn = URL(uri.toString()).openConnection() as HttpURLConnection
                    conn.requestMethod = "GET"
                    conn.connectTimeout = 15000
                    conn.readTimeout = 30000
                    conn.instanceFollowRedirects = true
                    try {
                        if (conn.responseCode in 200..299) conn.inputStream.use { decodeBitmap(it.readBytes()) } else null
                    } finally {
                        runCatching { conn.disconnect() }
                    }
                }.getOrNull()
                "file", "content" -> runCatching {
                    ctx.contentResolver.openInputStream(uri)?.use { decodeBitmap(it.readBytes()) }
                }.getOrNull()
                else -> null
            }
            if (fetched != null) {
                runCatching {
                    dir.mkdirs()
                    // The file is overwritten in place; PNG ignores the quality value, and write
                    // failures are ignored, so the bitmap is still returned and cached in memory.
                    FileOutputStream(file).use { fetched.compress(Bitmap.CompressFormat.PNG, 90, it) }
                }
            }
            bitmap = fetched
        }
        if (bitmap != null) memoryCache.put(hash, bitmap)
        bitmap
    }
}
