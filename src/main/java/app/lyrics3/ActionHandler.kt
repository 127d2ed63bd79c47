package app.lyrics3

/** Request headers the QQ Music lyric endpoints expect. */
internal object ActionHandler {
    val requestHeaders: Map<String, String> = mapOf(
        "Referer" to "https://y.qq.com/",
        "Accept" to "application/json, text/plain, */*",
    )
}
