package u3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import theme.Palette
import theme.packed

/** Theme colours of the floating widget. */

object WidgetColors {
    @Composable
    fun background(): Color = Palette.current().panel

    @JvmStatic
    fun background(composer: Composer): Long = Palette.of(composer).panel.packed()
}
