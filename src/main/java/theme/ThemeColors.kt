package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Top-level theme colours of the automation cards, charge editor and dashboard. */

val Accent: Color = Palette.Accent

val AccentColor: Color = Palette.Accent

val DashboardAccent: Color = Palette.Accent

val DashboardActionText: Color = Color(0xFF80DEEA)

val DashboardMuted: Color = Color(0xFF8A939D)

val DashboardOperatorText: Color = Color(0xFFFFCC80)

val DashboardOutline: Color = Color(0xFF4A535D)

val DashboardTriggerText: Color = Color(0xFFCE93D8)

val DashboardWhite: Color = Color(0xFFFFFFFF)

@Composable
fun accentColor(): Color = AppColors.accentColor()

@Composable
fun borderColor(): Color = AppColors.borderColor()

@Composable
fun cardContainerColor(): Color = Palette.current().card

@Composable
fun chipContainerColor(): Color = Palette.current().chip

@Composable
fun dialogBackgroundColor(): Color = Palette.current().dialog

@Composable
fun gradientEndColor(): Color = Palette.current().backgroundEnd

@Composable
fun gradientStartColor(): Color = Palette.current().backgroundStart

@Composable
fun mutedTextColor(): Color = Palette.current().textTertiary

@Composable
fun onAccentColor(): Color = Palette.OnAccent

@Composable
fun primaryTextColor(): Color = Palette.current().textPrimary

@Composable
fun secondaryTextColor(): Color = Palette.current().textSecondary

@Composable
fun textMuted(): Color = Palette.current().textTertiary

@Composable
fun textPrimary(): Color = TextColors.textPrimary()

@Composable
fun textSecondary(): Color = TextColors.textSecondary()

@Composable
fun titleColor(): Color = TextColors.titleColor()
