/*
 * Draws the content of a dashboard info card in one of two layouts, chosen by mode. The private
 * primary constructor is reached through two public ones. The Int-based constructor sets mode 0, a
 * fuel card with level, range and mileage. The String-based constructor sets mode 1, a plain
 * caption, value and subtitle card. title, value and subtitle are untyped, and invokeThree casts
 * them back to the types its mode's constructor stored. Building an instance any other way would
 * make those casts fail.
 */
package app.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import com.fenvevia.norririx.R
import u3.TextColors
import X.TextJoiner

/**
 * The same three fields hold Ints for the fuel card and Strings for the text card, so a field's
 * meaning depends on mode.
 */
class InfoCardContent private constructor(
    val mode: Int,
    val title: Any?,
    val color: Color,
    val value: Any?,
    val subtitle: Any?
) {

    /**
     * Takes color first, unlike the primary constructor, and fixes mode 1 for the text layout.
     */
    constructor(
        color: Color,
        title: String,
        value: String,
        subtitle: String?
    ) : this(1, title, color, value, subtitle)

    /**
     * Fixes mode 0; each value may be null and then shows as a dash.
     */
    constructor(
        title: Int?,
        color: Color,
        value: Int?,
        subtitle: Int?
    ) : this(0, title, color, value, subtitle)

    @Composable
    fun invokeThree(scope: Any?): Any? {
        when (mode) {
            0 -> {
                // Fuel layout: a small title above three columns spread evenly across the full
                // width.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)
                ) {
                    Text(
                        text = stringResource(R.string.dashboard_fuel_card_title),
                        modifier = Modifier.padding(bottom = 2.dp),
                        color = TextColors.labelColor(),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // title carries the fuel level here; null shows a dash, and so does a
                            // null from the join.
                            val level = title as Int?
                            val levelText = if (level == null) "—" else TextJoiner.join(level.toInt(), "%") ?: "—"
                            // Only the level takes the card's color; range and mileage use the
                            // shared value color.
                            Text(
                                text = levelText,
                                color = color,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace
                            )
                            Text(
                                text = stringResource(R.string.dashboard_fuel_level_label),
                                color = TextColors.labelColor(),
                                fontSize = 10.sp
                            )
                        }
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            val range = value as Int?
                            val rangeText = if (range == null) "—" else range.toString()
                            Text(
                                text = rangeText,
                                color = TextColors.valueColor(),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace
                            )
                            // Label and unit are separate Texts so the unit can use a smaller
                            // font.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = stringResource(R.string.dashboard_fuel_range_label),
                                    color = TextColors.labelColor(),
                                    fontSize = 10.sp
                                )
                                Text(
                                    text = " km",
                                    color = TextColors.labelColor(),
                                    fontSize = 9.sp
                                )
                            }
                        }
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // subtitle carries the mileage here; dividing by 1000.0 keeps the
                            // fraction, so 12345 shows as "12.3", while integer division would
                            // have given 12.
                            val mileage = subtitle as Int?
                            Text(
                                text = if (mileage != null) String.format("%.1f", mileage.toInt() / 1000.0) else "—",
                                color = TextColors.valueColor(),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace
                            )
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = stringResource(R.string.dashboard_hev_mileage_label),
                                    color = TextColors.labelColor(),
                                    fontSize = 10.sp
                                )
                                Text(
                                    text = " km",
                                    color = TextColors.labelColor(),
                                    fontSize = 9.sp
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // Text layout: fills the available space and centers its three lines both ways.
                Column(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = title as String,
                        color = TextColors.captionColor(),
                        fontSize = 11.sp
                    )
                    Text(
                        text = value as String,
                        color = color,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace
                    )
                    Text(
                        text = (subtitle as String?) ?: "",
                        color = TextColors.labelColor(),
                        fontSize = 11.sp
                    )
                }
            }
        }
        return Unit
    }
}
