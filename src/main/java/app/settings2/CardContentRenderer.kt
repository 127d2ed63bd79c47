/*
 * Draws the body of a settings card, choosing its layout from the mode given at construction. Mode
 * 0 shows the launcher icon beside the app name and a version line, then a description, and reads
 * the version from model, which must then be a SettingsUiState. Any other mode shows two warning
 * rows with a divider between them; each row's action is a StateResetTask built from model, which
 * must then be a HomeViewModel. A model of the wrong type for the mode fails with a
 * ClassCastException when the content is composed.
 */
package app.settings2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.TextColors
import com.fenvevia.norririx.R

/** Card content: the about card (mode 0, icon, name, version, description) or the reset actions (other modes). */
class CardContentRenderer(
    val model: Any?,
    val mode: Int,
) {
    @Composable
    operator fun invoke(p1: ColumnScope) {
        // mode is fixed for each instance, so one renderer always draws the same card: 0 selects
        // the about layout, and every other value, such as 1 or -1, selects the reset layout.
        when (mode) {
            0 -> {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // With a null content description, accessibility services skip the icon
                        // and read the app name text beside it instead.
                        Image(
                            painter = painterResource(R.mipmap.ic_launcher),
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                        )
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text(
                                stringResource(R.string.app_name),
                                color = TextColors.title(),
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Text(
                                stringResource(R.string.settings_about_version, (model as SettingsUiState).appVersion),
                                color = TextColors.secondary(),
                                fontSize = 14.sp,
                            )
                        }
                    }
                    Text(stringResource(R.string.settings_about_description), color = TextColors.secondary(), fontSize = 14.sp)
                }
            }
            else -> {
                val viewModel = model as HomeViewModel
                Column(
                    modifier = Modifier.padding(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // remember keyed on viewModel keeps the same StateResetTask across
                    // recompositions and builds a new one only when a different view model
                    // arrives. The two rows differ only in their strings and in the task's mode, 0
                    // or 1.
                    WarningRow(
                        title = stringResource(R.string.settings_reset_seat_channel),
                        desc = stringResource(R.string.settings_reset_seat_channel_hint),
                        actionLabel = stringResource(R.string.settings_reset_seat_channel),
                        onAction = remember(viewModel) { StateResetTask(viewModel, 0) },
                        style = ActionStyle.Warning,
                    )
                    SettingsDivider()
                    WarningRow(
                        title = stringResource(R.string.settings_reset_trip_source),
                        desc = stringResource(R.string.settings_reset_trip_source_hint),
                        actionLabel = stringResource(R.string.settings_reset_trip_source),
                        onAction = remember(viewModel) { StateResetTask(viewModel, 1) },
                        style = ActionStyle.Warning,
                    )
                }
            }
        }
    }
}
