package u3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the dashboard info cards and charge labels. */

object TextColors {
    val Critical: Color = Palette.Danger

    val Normal: Color = Palette.Success

    val Warning: Color = Palette.Warning

    @Composable
    fun captionColor(): Color = Palette.current().textTertiary

    @JvmStatic
    fun captionColor(composer: Composer): Long = Palette.of(composer).textTertiary.packed()

    @Composable
    fun labelColor(): Color = Palette.current().textSecondary

    @JvmStatic
    fun labelColor(composer: Composer): Long = Palette.of(composer).textSecondary.packed()

    @Composable
    fun textColor(): Color = Palette.current().textPrimary

    @JvmStatic
    fun textColor(composer: Composer): Long = Palette.of(composer).textPrimary.packed()

    @Composable
    fun valueColor(): Color = Palette.current().textPrimary

    @JvmStatic
    fun valueColor(composer: Composer): Long = Palette.of(composer).textPrimary.packed()
}
