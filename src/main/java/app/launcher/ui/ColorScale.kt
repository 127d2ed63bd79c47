package app.launcher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import theme.Palette
import theme.packed

/** The consumption thresholds of the current screen tree; MainActivity provides the stored ones. */
@JvmField
val LocalColorScale: ProvidableCompositionLocal<SettingCategory> =
    compositionLocalOf { SettingCategory.defaultCategory }

/**
 * The colour of a consumption value on the scale: good colour up to the good threshold, bad colour
 * from the bad threshold, blended through the warning colour in between.
 */
fun scaleColor(consumption: Double, scale: SettingCategory): Color {
    if (consumption <= scale.good) return Palette.Success
    if (consumption >= scale.bad) return Palette.Danger
    val fraction = ((consumption - scale.good) / (scale.bad - scale.good)).toFloat()
    return if (fraction < 0.5f) {
        lerp(Palette.Success, Palette.Warning, fraction * 2f)
    } else {
        lerp(Palette.Warning, Palette.Danger, (fraction - 0.5f) * 2f)
    }
}

@Composable
fun color(consumption: Double): Color = scaleColor(consumption, LocalColorScale.current)

/** The same colour for code that holds the [Composer] itself. */
@OptIn(InternalComposeApi::class)
fun color(consumption: Double, composer: Composer): Long =
    scaleColor(consumption, composer.consume(LocalColorScale)).packed()
