package app.cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.io.File
import kotlin.math.max

object CoverCache {
    /**
     * Without a sizeOf override the limit counts entries, so at most 16 bitmaps are held.
     */
    val memoryCache: LruCache<String, Bitmap> = LruCache(16)
    var diskDir: File? = null

    fun decodeBitmap(data: ByteArray): Bitmap? {
        if (data.isEmpty()) return null
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, opts)
        // The bounds-only pass leaves non-positive dimensions when the bytes are not a decodable
        // image.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null
        var sampleSize = 1
        val maxDim = 512
        val maxSize = max(opts.outWidth, opts.outHeight)
        // Halves until the longest side fits 512: 2000 px gives sample size 4 (500 px).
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
}
