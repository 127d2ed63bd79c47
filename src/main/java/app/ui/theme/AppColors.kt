package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the selectable cards. */

object AppColors {
    val Accent: Color = Palette.Accent

    @Composable
    fun mutedIconColor(): Color = Palette.current().iconTint

    @JvmStatic
    fun mutedIconColor(composer: Composer): Long = Palette.of(composer).iconTint.packed()

    @Composable
    fun mutedTextColor(): Color = Palette.current().textTertiary

    @JvmStatic
    fun mutedTextColor(composer: Composer): Long = Palette.of(composer).textTertiary.packed()
}
