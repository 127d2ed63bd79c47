package palette

import androidx.compose.ui.graphics.Color
import theme.Palette

/** Colours of the welcome wizard's buttons. */
object ColorValue {
    val buttonText: Color = Palette.OnAccent
}
