/*
 * all() lists fonts in a fixed order: built-ins first, then imported ones, then files found in
 * /system/fonts. Because of that order, positions returned by indexOf stay stable for the
 * built-ins. The system scan runs once, and its result is kept for the object's lifetime.
 */
package app.cover

import java.io.File

/** 字体目录：内置 + 导入（当前为空）+ 系统中文字体（系统部分缓存，避免反复查询）。 */
object FontCatalog {
    /**
     * Order matters, because indexOf returns positions in all() and falls back to 0, this first
     * entry.
     */
    private val builtIn = listOf(
        FontSpec("default", "默认", "sans-serif"),
        FontSpec("family:serif", "衬线", "serif"),
        FontSpec("family:monospace", "等宽", "monospace"),
        FontSpec("family:sans-serif-light", "细体", "sans-serif-light"),
        FontSpec("family:sans-serif-medium", "中等", "sans-serif-medium"),
        FontSpec("family:cursive", "手写", "cursive")
    )

    /**
     * Null means not scanned yet; an empty result is cached as well, so a failed scan is not
     * retried.
     */
    private var systemCache: List<FontSpec>? = null

    fun imported(): List<FontSpec> = emptyList()

    /** 系统自带中文字体（扫 /system/fonts，最多取 4 个；无匹配时退回非 droid/roboto/noto 字体）。 */
    fun system(): List<FontSpec> {
        systemCache?.let { return it }
        val out = ArrayList<FontSpec>()
        try {
            val dir = File("/system/fonts")
            if (dir.exists()) {
                // A null from listFiles, for example when the directory is unreadable, becomes an
                // empty list.
                val ttfs = dir.listFiles(FontFileFilter(0))?.map { it.name } ?: emptyList()
                val keys = listOf("cjk", "kai", "song", "hei", "fangsong", "ming", "misans", "harmony", "opposans", "vivo", "xiaomi", "miui", "huawei", "han", "cool", "zcool", "xiaowei")
                // For example, "FooKai.ttf" is picked for "kai", while "NotoFooCJK.ttc" is dropped
                // because it starts with "noto".
                val picked = ttfs.filter { n -> val l = n.lowercase(); keys.any { l.contains(it) } && !l.contains("droid") && !l.startsWith("noto") }
                // The fallback also excludes names starting with "roboto", which the keyword
                // filter does not.
                val fals = if (picked.isNotEmpty()) picked else ttfs.filter { n -> val l = n.lowercase(); !l.contains("droid") && !l.startsWith("roboto") && !l.startsWith("noto") }
                // listFiles gives no guaranteed order, so which four are kept follows the
                // directory listing.
                for (n in fals.takeLast(4)) {
                    // "FooKai.ttf" becomes key "file:FooKai.ttf", label "本机·FooKai" and family
                    // "/system/fonts/FooKai.ttf".
                    out.add(FontSpec("file:$n", "本机·" + n.substringBeforeLast('.'), "/system/fonts/$n"))
                }
            }
        } catch (_: Throwable) {}
        systemCache = out
        return out
    }

    /** The built-in fonts; the first is the default. */
    val builtinFonts: List<FontSpec> get() = builtIn

    /** The built-in fonts under the name the settings pickers use. */
    val fonts: List<FontSpec> get() = builtIn

    fun all(): List<FontSpec> = builtIn + imported() + system()

    /**
     * "family:serif" gives 1, and an unknown or removed key gives 0.
     */
    fun indexOf(key: String): Int = all().indexOfFirst { it.key == key }.let { if (it >= 0) it else 0 }
}
