package app.net

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Plain HTTP GET for the lyric sources. When the system property [BASE_URL_PROPERTY] is set
 * (for example "http://127.0.0.1:18990"), the scheme and host of every request are replaced by it,
 * so the lyric sources talk to that server instead of their own hosts.
 */
object HttpHelper {
    const val BASE_URL_PROPERTY = "norririx.lyrics.baseUrl"

    private const val TIMEOUT_MS = 10_000

    /** The address actually requested for [url], after the base-URL setting. */
    fun resolve(url: String): String {
        val base = System.getProperty(BASE_URL_PROPERTY)?.trim()?.trimEnd('/')
        if (base.isNullOrEmpty()) return url
        val u = URL(url)
        val file = u.file.ifEmpty { "/" }
        return base + file
    }

    /** The body of a 2xx reply as UTF-8 text, or null on any failure. */
    fun fetchText(url: String, headers: Map<String, String>): String? {
        var opened: HttpURLConnection? = null
        return try {
            val conn = URL(resolve(url)).openConnection() as HttpURLConnection
            opened = conn
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.requestMethod = "GET"
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 12)")
            headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
            if (conn.responseCode !in 200..299) return null
            conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } catch (e: Exception) {
            null
        } finally {
            opened?.disconnect()
        }
    }

    /** Same as [fetchText]. */
    fun get(url: String, headers: Map<String, String>): String? = fetchText(url, headers)

    /** URL-encodes a query value as UTF-8. */
    fun encode(s: String): String = URLEncoder.encode(s, "UTF-8")
}
