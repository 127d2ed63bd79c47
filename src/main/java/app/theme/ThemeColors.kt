package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import theme.Palette

/** Top-level theme colours of the dashboard, fuel records, battery health and the app background. */

val AccentColor: Color = Palette.Accent

val DashboardValueColor: Color = Palette.Accent

val HighlightColor: Color = Palette.Highlight

val OnAccentColor: Color = Palette.OnAccent

val PrimaryButtonContainer: Color = Palette.Accent

val PrimaryButtonContent: Color = Palette.OnAccent

@Composable
fun appBackgroundColor(): Color = Palette.current().background

@Composable
fun backgroundEnd(): Color = Palette.current().backgroundEnd

@Composable
fun backgroundStart(): Color = Palette.current().backgroundStart

@Composable
fun borderColor(): Color = theme.AppColors.borderColor()

@Composable
fun cardBackground(): Color = theme.TextColors.cardBackground()

@Composable
fun cardColor(): Color = Palette.current().card

@Composable
fun dashboardAccentColor(): Color = Palette.Accent

@Composable
fun dashboardCardColor(): Color = Palette.current().card

@Composable
fun dashboardSecondaryTextColor(): Color = Palette.current().textSecondary

@Composable
fun dashboardTextColor(): Color = Palette.current().textPrimary

@Composable
fun outlineColor(): Color = AppColors.outlineColor()

@Composable
fun panelColor(): Color = theme.AppColors.panelColor()

@Composable
fun textPrimary(): Color = theme.TextColors.textPrimary()

@Composable
fun textSecondary(): Color = theme.TextColors.textSecondary()

@Composable
fun textTertiary(): Color = theme.TextColors.textTertiary()
