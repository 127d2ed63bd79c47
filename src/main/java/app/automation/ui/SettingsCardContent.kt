/*
 * Builds two Compose pieces of a settings screen: a dropdown menu body that lists places between
 * fixed entries, and a collapsible card of car-system switches plus a key binding. Both take their
 * state as MutableState holders supplied by the caller, so each click writes straight into that
 * state and recomposition shows the result. The card's switches save each change to
 * SharedPreferences before updating state. The key binding only changes the held key code and is
 * not written to preferences here.
 */
package app.automation.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.PlaceEntity
import components.SettingsDivider
import components.SettingsSwitchItem
import components.SettingsValueItem
import settings.KeyCaptureDialog
import settings.keyCodeLabel
import theme.primaryTextColor
import theme.secondaryTextColor

// Items of the place dropdown menu; every click closes the menu first.
@Composable
fun ColumnScope.PlaceMenuItems(
    menuExpanded: MutableState<Boolean>,
    places: List<PlaceEntity>,
    onPlaceClick: (PlaceEntity) -> Unit,
    firstItemText: @Composable () -> Unit,
    onFirstItemClick: () -> Unit,
    placeItemText: @Composable (PlaceEntity?) -> Unit,
    thirdItemText: @Composable () -> Unit,
    onThirdItemClick: () -> Unit,
    fourthItemText: @Composable () -> Unit,
    onFourthItemClick: () -> Unit,
    fifthItemText: @Composable () -> Unit,
    onFifthItemClick: () -> Unit,
    sixthItemText: @Composable () -> Unit,
    onSixthItemClick: () -> Unit,
    seventhItemText: @Composable () -> Unit,
    onSeventhItemClick: () -> Unit,
    eighthItemText: @Composable () -> Unit,
    onEighthItemClick: () -> Unit
) {
    // Items appear in call order, so the place items sit between this first fixed entry and the
    // six fixed entries that follow.
    DropdownMenuItem(
        text = firstItemText,
        onClick = {
            menuExpanded.value = false
            onFirstItemClick()
        }
    )

    // Every place in the list is offered. With an empty list one item still shows, with
    // placeItemText getting null.
    val placeOptions: List<PlaceEntity?> = if (places.isEmpty()) listOf(null) else places
    // With three places this loop yields three clickable items. With none it yields one disabled
    // item, so the place slot in the menu is never empty.
    for (place in placeOptions) {
        // The null placeholder is disabled, and its onClick still checks for null, so onPlaceClick
        // only ever receives a real PlaceEntity.
        DropdownMenuItem(
            text = { placeItemText(place) },
            onClick = {
                menuExpanded.value = false
                if (place != null) onPlaceClick(place)
            },
            enabled = place != null
        )
    }

    // The menu is closed before the callback runs, so a callback that sets menuExpanded back to
    // true keeps the menu open instead of being overwritten by the close.
    DropdownMenuItem(
        text = thirdItemText,
        onClick = {
            menuExpanded.value = false
            onThirdItemClick()
        }
    )
    DropdownMenuItem(
        text = fourthItemText,
        onClick = {
            menuExpanded.value = false
            onFourthItemClick()
        }
    )
    DropdownMenuItem(
        text = fifthItemText,
        onClick = {
            menuExpanded.value = false
            onFifthItemClick()
        }
    )
    DropdownMenuItem(
        text = sixthItemText,
        onClick = {
            menuExpanded.value = false
            onSixthItemClick()
        }
    )
    DropdownMenuItem(
        text = seventhItemText,
        onClick = {
            menuExpanded.value = false
            onSeventhItemClick()
        }
    )
    // This is the last entry. The six fixed entries after the places differ only in their text and
    // callback.
    DropdownMenuItem(
        text = eighthItemText,
        onClick = {
            menuExpanded.value = false
            onEighthItemClick()
        }
    )
}

// Collapsible "car system" settings card: header row toggles the expanded state.
@Composable
fun ColumnScope.CarSystemSettingsCardContent(
    expanded: MutableState<Boolean>,
    preferences: SharedPreferences,
    knobController: H2.e_2,
    displayPreferences: SharedPreferences,
    context: Context,
    knobPlayPauseEnabled: MutableState<Boolean>,
    forceLandscapeEnabled: MutableState<Boolean>,
    acLinkEnabled: MutableState<Boolean>,
    acLinkKeyCode: MutableState<Int>,
    showKeyCaptureDialog: MutableState<Boolean>
) {
    // Header and body share one full-width column, so the body appears directly under the header
    // when expanded.
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded.value = !expanded.value }
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all the width the icon leaves, which pushes the icon to
            // the right edge.
            Text(
                text = stringResource(R.string.settings_car_system_header),
                modifier = Modifier.weight(1f),
                color = primaryTextColor(),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The arrow points up while expanded and down while collapsed. Its contentDescription
            // is null, so accessibility services get no label for it.
            Icon(
                imageVector = if (expanded.value) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = null,
                tint = secondaryTextColor()
            )
        }

        // The body is composed only while expanded, so collapsing also hides the key dialog even
        // if showKeyCaptureDialog stays true. The dialog shows again on reopening.
        if (expanded.value) {
            SettingsDivider()
            // Each switch saves with apply(), which writes asynchronously, then sets the
            // MutableState so the UI shows the new value without rereading preferences.
            SettingsSwitchItem(
                title = stringResource(R.string.settings_knob_play_pause_title),
                description = stringResource(R.string.settings_knob_play_pause_desc),
                checked = knobPlayPauseEnabled.value,
                onCheckedChange = { checked ->
                    preferences.edit().putBoolean("knob_play_pause", checked).apply()
                    knobPlayPauseEnabled.value = checked
                }
            )

            SettingsDivider()
            // Only this switch is stored in displayPreferences, under force_landscape. The other
            // two switches use preferences.
            SettingsSwitchItem(
                title = stringResource(R.string.settings_force_landscape_title),
                description = stringResource(R.string.settings_force_landscape_desc),
                checked = forceLandscapeEnabled.value,
                onCheckedChange = { checked ->
                    displayPreferences.edit().putBoolean("force_landscape", checked).apply()
                    forceLandscapeEnabled.value = checked
                }
            )

            SettingsDivider()
            // ac_link records only on or off. The bound key code below is held separately in
            // acLinkKeyCode.
            SettingsSwitchItem(
                title = stringResource(R.string.settings_ac_link_title),
                description = stringResource(R.string.settings_ac_link_desc),
                checked = acLinkEnabled.value,
                onCheckedChange = { checked ->
                    preferences.edit().putBoolean("ac_link", checked).apply()
                    acLinkEnabled.value = checked
                }
            )

            SettingsDivider()
            // A negative key code means no button has been assigned yet
            val keyCodeText = if (acLinkKeyCode.value < 0) {
                "未设置"
            } else {
                // Codes of zero and above go to keyCodeLabel. A value of -1, set by the reset
                // below, takes the other branch and shows the fixed placeholder text.
                keyCodeLabel(acLinkKeyCode.value)
            }
            // Clicking the row only raises the dialog flag, and reset sets -1, the value the check
            // above treats as unassigned. Neither path saves the code to preferences.
            SettingsValueItem(
                title = stringResource(R.string.settings_ac_link_button_title),
                description = stringResource(R.string.settings_ac_link_button_desc),
                value = keyCodeText,
                onClick = { showKeyCaptureDialog.value = true },
                onReset = { acLinkKeyCode.value = -1 }
            )

            // The dialog stays until a key is captured or it is dismissed. Both paths clear the
            // flag, but only a capture changes acLinkKeyCode.
            if (showKeyCaptureDialog.value) {
                KeyCaptureDialog(
                    onKeyCaptured = { keyCode ->
                        acLinkKeyCode.value = keyCode
                        showKeyCaptureDialog.value = false
                    },
                    onDismiss = { showKeyCaptureDialog.value = false }
                )
            }
        }
    }
}
