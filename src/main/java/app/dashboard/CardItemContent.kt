/*
 * Draws one dashboard card, picked by the ordinal of status, from the ColorPresetListener snapshot
 * held in state. Each branch turns the snapshot's "critical" and "warning" level strings into
 * TextColors and passes formatted text, plus a remembered click handler, to a ResultUtils card
 * composable. The health and metrics branches work out a health level from healthPercent
 * thresholds. They merge it with the temperature and voltage levels into an overall color, where
 * any critical level outranks any warning. showDetails controls the details card and the summary
 * detail, and any ordinal above 5 throws.
 */
package app.dashboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.media.ProbeSupplier
import app.cluster.AppHelpers
import com.fenvevia.norririx.R
import u3.TextColors
import X.MutableState2
import X.TextJoiner
import Y3.ResultUtils
import M0.IllegalStateError

class CardItemContent(
    val status: ContentHolder,
    val showDetails: Boolean,
    val state: MutableState2<Any?>
) : app.blindspot.callbacks.TwoArgFunction {

    @Composable
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The cast needs state to hold a ColorPresetListener; any other value throws
        // ClassCastException before any card is drawn.
        val snapshot = state.value as ColorPresetListener
        when (status.ordinal) {
            0 -> {
                val level = snapshot.statusLevel
                // Any level other than exactly "critical" or "warning", null included, gets the
                // normal color.
                val levelColor = if (level == "critical") TextColors.Critical else if (level == "warning") TextColors.Warning else TextColors.Normal
                val title = snapshot.statusTitle
                val detail = snapshot.statusDetail
                // remember keeps one ProbeSupplier instance across recompositions instead of
                // building a new one each time.
                val onClick = remember { ProbeSupplier(13) }
                ResultUtils.StatusCard(title, detail, levelColor, onClick)
            }
            1 -> {
                var health = "ok"
                val fullHealth = 100.0F
                val percent = snapshot.healthPercent
                // Health thresholds: below 80 is critical, below 90 is warning, anything else
                // stays ok; a null percent counts as 100, so 85 gives warning, 79.9 gives critical
                // and null gives ok.
                if ((percent ?: 100.0F) < 80.0F) {
                    health = "critical"
                } else {
                    // healthPercent is read again here with the same null-as-100 fallback, so a
                    // null value never reaches the warning branch.
                    if ((snapshot.healthPercent ?: fullHealth) < 90.0F) {
                        health = "warning"
                    }
                }
                val healthColor = if (health == "critical") TextColors.Critical else if (health == "warning") TextColors.Warning else TextColors.Normal
                val temperatureLevel = snapshot.temperatureLevel
                val temperatureColor = if (temperatureLevel == "critical") TextColors.Critical else if (temperatureLevel == "warning") TextColors.Warning else TextColors.Normal
                val voltageLevel = snapshot.voltageLevel
                val voltageColor = if (voltageLevel == "critical") TextColors.Critical else if (voltageLevel == "warning") TextColors.Warning else TextColors.Normal
                // Any critical among the three levels makes the overall color critical; otherwise
                // any warning makes it warning; for example health ok, temperature "warning" and
                // voltage null give Warning.
                val overallColor = if (health != "critical" && temperatureLevel != "critical" && voltageLevel != "critical")
                    (if (health != "warning" && temperatureLevel != "warning" && voltageLevel != "warning") TextColors.Normal else TextColors.Warning)
                else TextColors.Critical
                val number = snapshot.healthPercent
                // "%.0f%%" rounds to a whole number and appends a literal percent sign, so 87.6
                // shows as "88%", formatted in the default locale.
                val healthText = if (number != null) String.format("%.0f%%", number.toFloat()) else "—"
                val temperature = snapshot.temperature
                // toInt truncates toward zero, so 71.9 joins as 71 with the degree sign; a null
                // from the join also falls back to the dash.
                val temperatureText = if (temperature == null) "—" else TextJoiner.join(temperature.toInt(), "\u00b0") ?: "—"
                val voltage = snapshot.voltage
                var voltageText: String? = null
                if (voltage != null) {
                    // The voltage is widened to Double before it goes into the formatted string
                    // resource.
                    voltageText = AppHelpers.stringResourceWithArgs(R.string.dashboard_voltage_value, arrayOf(voltage.toDouble()))
                }
                // This one check covers both a missing voltage and a null coming back from the
                // resource helper.
                if (voltageText == null) {
                    voltageText = "—"
                }
                val onClick = remember { ProbeSupplier(13) }
                ResultUtils.HealthCard(healthText, healthColor, temperatureText, temperatureColor, voltageText, voltageColor, overallColor, onClick)
            }
            2 -> {
                var health = "ok"
                val fullHealth = 100.0F
                val percent = snapshot.healthPercent
                if ((percent ?: 100.0F) < 80.0F) {
                    health = "critical"
                } else {
                    if ((snapshot.healthPercent ?: fullHealth) < 90.0F) {
                        health = "warning"
                    }
                }
                // Same merge as the health card, but the temperature and voltage levels are read
                // straight from the snapshot.
                val overallColor = if (health != "critical" && snapshot.temperatureLevel != "critical" && snapshot.voltageLevel != "critical")
                    (if (health != "warning" && snapshot.temperatureLevel != "warning" && snapshot.voltageLevel != "warning") TextColors.Normal else TextColors.Warning)
                else TextColors.Critical
                val first = snapshot.metricsFirst
                val second = snapshot.metricsSecond
                val third = snapshot.metricsThird
                val onClick = remember { ProbeSupplier(13) }
                ResultUtils.MetricsCard(first, second, third, overallColor, onClick)
            }
            3 -> {
                // With showDetails false this branch draws nothing at all.
                if (showDetails) {
                    ResultUtils.DetailsCard(snapshot.detailsFirst, snapshot.detailsSecond, snapshot.detailsThird)
                }
            }
            4 -> {
                ResultUtils.OverviewCard(
                    snapshot.overviewFirst, snapshot.overviewSecond, snapshot.overviewThird, snapshot.overviewFourth,
                    snapshot.overviewFifth, snapshot.overviewSixth, snapshot.overviewSeventh, snapshot.overviewEighth
                )
            }
            5 -> {
                // The summary card always shows, but its detail is passed as null while details
                // are hidden.
                ResultUtils.SummaryCard(snapshot.summaryValue, if (showDetails) snapshot.summaryDetail else null)
            }
            else -> throw IllegalStateError(0)
        }
        return Unit
    }
}
