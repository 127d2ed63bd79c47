/*
 * Filters directory entries, either to regular files with a font extension in any letter case or
 * to entries whose names are all digits.
 */
package app.cover

import java.io.File
import java.io.FileFilter

/** mode 0：仅 .ttf/.ttc/.otf 字体文件；其他 mode：文件名全为数字。 */
class FontFileFilter(private val mode: Int) : FileFilter {
    override fun accept(file: File): Boolean = when (mode) {
        0 -> file.isFile && (file.name.endsWith(".ttf", true) || file.name.endsWith(".ttc", true) || file.name.endsWith(".otf", true))
        // Any mode other than 0 uses this digit-only rule.
        1 -> file.name.all { it.isDigit() }
        else -> file.name.all { it.isDigit() }
    }
}
