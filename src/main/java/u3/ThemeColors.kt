package u3

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import theme.Palette

/** Top-level status colours of the floating widget cards. */

val ErrorColor: Color = Palette.Danger

val GoodColor: Color = Palette.Success

val SuccessColor: Color = Palette.Success

val WarningColor: Color = Palette.Warning

@Composable
fun primaryTextColor(): Color = Palette.current().textPrimary

@Composable
fun secondaryTextColor(): Color = Palette.current().textSecondary
