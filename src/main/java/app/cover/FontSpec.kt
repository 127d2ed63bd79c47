package app.cover

/** 一种字体：存储 key、展示名、渲染时的 font family。 */
data class FontSpec(val key: String, val label: String, val family: String) {
    /** The storage key under the name the pickers read. */
    val id: String get() = key
}
