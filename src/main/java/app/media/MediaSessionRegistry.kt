package app.media

import app.lyrics3.LyricSourceType

/** Player packages whose own lyric service is tried first for their tracks. */
object MediaSessionRegistry {
    val sessionsByPackage: Map<String, LyricSourceType> = mapOf(
        "com.netease.cloudmusic" to LyricSourceType.NETEASE,
        "com.tencent.qqmusic" to LyricSourceType.QQ,
        "com.tencent.qqmusiccar" to LyricSourceType.QQ,
        "com.kugou.android" to LyricSourceType.KUGOU,
        "com.kugou.android.lite" to LyricSourceType.KUGOU,
        "cn.kuwo.player" to LyricSourceType.KUWO,
        "com.luna.music" to LyricSourceType.QISHUI,
    )
}
