/*
 * Builds a battery health panel: a full-screen box with a centred card that holds a scrollable
 * column of captioned sections. The sections cover the current pack status, per-bank cell
 * voltages, lifetime figures and average state of charge. The caller supplies all data and a
 * single onClick callback. Taps on the background and taps on the card both go to that callback.
 * The only local state is a remembered flag that shows or hides the average SOC hint.
 */
package ui.batteryhealth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import ui.batteryhealth.BatteryHealthCard
import app.charges.BatteryStatusCard
import app.charges.CellVoltages
import app.charges.HealthAverages
import app.charges.HelpButton
import app.charges.SectionTitle
import app.charges.showCaption
import app.theme.panelColor
import com.fenvevia.norririx.R

/**
 * Every value parameter is nullable and is passed unchanged to the section composables, which
 * decide how a missing value is shown.
 */
@Composable
fun BatteryHealthContent(
  backgroundInteraction: MutableInteractionSource,
  onClick: () -> Unit,
  titleColor: Color,
  cardInteraction: MutableInteractionSource,
  bankCount: Int?,
  cellCount: Int?,
  cellDeltaMv: Double?,
  minVoltage: Double?,
  maxVoltage: Double?,
  avgVoltage: Double?,
  sohPercent: Float?,
  capacity: Float?,
  cycles: Float?,
  socPercent: Int?,
  socLimit: Int?,
) {
  // The box fills the screen and sends a tap on any area outside the card to onClick; indication =
  // null means no ripple is drawn.
  Box(
    modifier = Modifier
      .fillMaxSize()
      .clickable(interactionSource = backgroundInteraction, indication = null) { onClick() },
    contentAlignment = Alignment.Center,
  ) {
    // The card is 55% of the width left after padding. It forwards its own taps to the same
    // onClick through a separate interaction source, so a tap inside and outside the card do the
    // same thing.
    Card(
      modifier = Modifier
        .padding(start = 22.dp, end = 16.dp)
        .fillMaxWidth(0.55f)
        .clickable(interactionSource = cardInteraction, indication = null) { onClick() },
      shape = RoundedCornerShape(14.dp),
      colors = CardDefaults.cardColors(containerColor = panelColor()),
      border = BorderStroke(2.dp, titleColor.copy(alpha = 0.6f)),
    ) {
      // Vertical scrolling keeps every section reachable when the card's height is limited; each
      // child is spaced 12dp apart.
      Column(
        modifier = Modifier
          .padding(20.dp)
          .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        Text(
          stringResource(R.string.battery_health_dialog_title),
          color = titleColor,
          fontSize = 16.sp,
          fontWeight = FontWeight.Bold,
        )
        showCaption(stringResource(R.string.battery_health_now_header))
        BatteryStatusCard(bankCount, cellCount, cellDeltaMv)
        showCaption(stringResource(R.string.battery_health_banks_header))
        // bankCount feeds both the status card and the voltage section, so both read the same
        // value.
        CellVoltages(minVoltage, maxVoltage, avgVoltage, bankCount)
        showCaption(stringResource(R.string.battery_health_lifetime_header))
        BatteryHealthCard(sohPercent, capacity, cycles)
        // Plain remember means the hint flag resets to false whenever this content leaves
        // composition, including on configuration changes.
        var showHint by remember { mutableStateOf(false) }
        Row(verticalAlignment = Alignment.CenterVertically) {
          showCaption(stringResource(R.string.battery_health_avg_soc_header))
          HelpButton { showHint = !showHint }
        }
        HealthAverages(socPercent, socLimit)
        // Placed after the averages, the hint appears below them and only while the help button
        // has toggled the flag on.
        if (showHint) SectionTitle(stringResource(R.string.battery_health_avg_soc_hint))
      }
    }
  }
}
