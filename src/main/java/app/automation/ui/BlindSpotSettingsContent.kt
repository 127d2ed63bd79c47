/*
 * Builds two Compose pieces of the blind spot settings screen: a dropdown menu of actions and a
 * column of setting cards. Both are ColumnScope extensions that keep no state of their own; every
 * MutableState passed in belongs to the caller, and these functions only read it for display and
 * write it on user input. Menu items clear menuExpandedState and then run the matching callback,
 * so the caller decides what each action does. The settings cards mirror each change into the
 * caller's state and into SharedPreferences under SettingsKeys, while adjust and calibration
 * entries only raise flags that the caller or an inline editor reacts to.
 */
package app.automation.ui

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.core.content.edit
import app.blindspot.BlindSpotController
import app.blindspot.BlindSpotSide
import app.blindspot.ui.BlindSpotLaneTweakUI
import app.settings2.SettingsSections
import app.ui.components.DescriptionText
import app.ui.components.PreferenceCard
import app.ui.components.PreferenceCascadeCard
import app.ui.components.SettingDivider
import app.ui.components.SettingsCategory
import com.fenvevia.norririx.R

/**
 * Items of the dropdown menu. Every item closes the menu before running its action.
 */
@Composable
fun ColumnScope.settingsMenuItems(
    onNavigateProjector: () -> Unit,
    onProjectorEnabled: () -> Unit,
    context: Context,
    onProjectorDisabled: () -> Unit,
    onTapEnabled: () -> Unit,
    onTapDisabled: () -> Unit,
    onOverrideExit: () -> Unit,
    onOverrideEnter: () -> Unit,
    onOverlayEnabled: () -> Unit,
    onOverlayDisabled: () -> Unit,
    onOverlayEnter: () -> Unit,
    onOverlayExit: () -> Unit,
    onCacheCleared: () -> Unit,
    onCheckRearCamera: () -> Unit,
    menuExpandedState: MutableState<Boolean>,
    permissionDialogState: MutableState<Boolean>
) {
    // Each item clears menuExpandedState before its callback, so the menu is already closed even
    // if the callback opens a dialog or navigates away.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_navigate_projector)) },
        onClick = {
            menuExpandedState.value = false
            onNavigateProjector()
        }
    )
    // Of all the items, only this one reads context and only this one can skip its callback.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_projector_enabled)) },
        onClick = {
            menuExpandedState.value = false
            // The projector needs the overlay permission; ask for it first when missing
            if (Settings.canDrawOverlays(context)) {
                onProjectorEnabled()
            } else {
                // In this branch onProjectorEnabled is not called; raising permissionDialogState
                // alone leaves any later enabling to whoever observes that flag. The menu flag is
                // cleared first, so the menu closes and the dialog flag rises in the same click.
                permissionDialogState.value = true
            }
        }
    )
    // Turning the projector off needs no overlay permission, so its callback runs unconditionally.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_projector_disabled)) },
        onClick = {
            menuExpandedState.value = false
            onProjectorDisabled()
        }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_tap_enabled)) },
        onClick = {
            menuExpandedState.value = false
            onTapEnabled()
        }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_tap_disabled)) },
        onClick = {
            menuExpandedState.value = false
            onTapDisabled()
        }
    )
    // The override and overlay items are exposed as separate enter and exit actions. Each callback
    // runs as is, with no check of the current mode here.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_override_exit)) },
        onClick = {
            menuExpandedState.value = false
            onOverrideExit()
        }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_override_enter)) },
        onClick = {
            menuExpandedState.value = false
            onOverrideEnter()
        }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_overlay_enabled)) },
        onClick = {
            menuExpandedState.value = false
            onOverlayEnabled()
        }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_overlay_disabled)) },
        onClick = {
            menuExpandedState.value = false
            onOverlayDisabled()
        }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_overlay_enter)) },
        onClick = {
            menuExpandedState.value = false
            onOverlayEnter()
        }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_overlay_exit)) },
        onClick = {
            menuExpandedState.value = false
            onOverlayExit()
        }
    )
    // Clearing the cache is delegated entirely to the caller; nothing here touches prefs or the
    // controller.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_cache_cleared)) },
        onClick = {
            menuExpandedState.value = false
            onCacheCleared()
        }
    )
    // The rear camera check likewise only forwards to the caller's callback.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.menu_check_rear_camera)) },
        onClick = {
            menuExpandedState.value = false
            onCheckRearCamera()
        }
    )
}

/**
 * Composable function for blind spot assistant settings UI.
 * Displays all blind spot settings as cards with toggles and sliders.
 */
@Composable
fun ColumnScope.blindspotSettingsContent(
    prefs: SharedPreferences,
    controller: BlindSpotController,
    foldedThresholdState: MutableState<Int>,
    enabledState: MutableState<Boolean>,
    autoShowBelowKmhState: MutableState<Int>,
    showBsdWarningIconState: MutableState<Boolean>,
    bsdAutoShowState: MutableState<Boolean>,
    laneOverlayState: MutableState<Boolean>,
    placementLeftState: MutableState<Boolean>,
    leftPlacementChangedState: MutableState<Boolean>,
    placementRightState: MutableState<Boolean>,
    rightPlacementChangedState: MutableState<Boolean>,
    adjustLeftLaneActive: MutableState<Boolean>,
    adjustRightLaneActive: MutableState<Boolean>,
    clearCachedLaneMaskState: MutableState<Boolean>,
    clearCached34LaneMaskState: MutableState<Boolean>
) {
    // The slider value is truncated by toInt, so 24.9 becomes 24. With steps = 11 read as
    // intermediate stops, as a Material3 Slider does, 0..60 splits into 12 intervals of 5 km/h (0,
    // 5, ..., 60). Prefs are written only in onValuePersist, which reads the state at that moment,
    // so the latest dragged value is what is saved under KEY_BSD_PREFERRED.
    PreferenceCard(
        title = stringResource(R.string.settings_blindspot_turn_threshold_title),
        description = stringResource(R.string.settings_blindspot_turn_threshold_desc),
        value = foldedThresholdState.value.toFloat(),
        onValueChange = { newValue ->
            foldedThresholdState.value = newValue.toInt()
        },
        valueRange = 0f..60f,
        valueDisplay = "${foldedThresholdState.value} ${stringResource(R.string.auto_unit_kmh)}",
        steps = 11,
        enabled = enabledState.value,
        onValuePersist = {
            prefs.edit { putInt(SettingsKeys.KEY_BSD_PREFERRED, foldedThresholdState.value) }
        }
    )
    SettingDivider()

    // Same slider pattern as the card above, with an independent state and the
    // KEY_AUTO_SHOW_BELOW_KMH key; dragging changes only the state until onValuePersist runs.
    PreferenceCard(
        title = stringResource(R.string.settings_blindspot_auto_show_threshold_title),
        description = stringResource(R.string.settings_blindspot_auto_show_threshold_desc),
        value = autoShowBelowKmhState.value.toFloat(),
        onValueChange = { newValue ->
            autoShowBelowKmhState.value = newValue.toInt()
        },
        valueRange = 0f..60f,
        valueDisplay = "${autoShowBelowKmhState.value} ${stringResource(R.string.auto_unit_kmh)}",
        steps = 11,
        enabled = enabledState.value,
        onValuePersist = {
            // Save to SharedPreferences
            prefs.edit { putInt(SettingsKeys.KEY_AUTO_SHOW_BELOW_KMH, autoShowBelowKmhState.value) }
        }
    )
    SettingDivider()

    // Unlike the sliders, toggles write state and prefs together in the same callback, so no
    // separate persist step is needed.
    PreferenceCascadeCard(
        title = stringResource(R.string.settings_blindspot_glow_title),
        description = stringResource(R.string.settings_blindspot_glow_desc),
        checked = showBsdWarningIconState.value,
        onCheckedChange = { newValue ->
            showBsdWarningIconState.value = newValue
            prefs.edit { putBoolean(SettingsKeys.KEY_SHOW_BSD_WARNING_ICON, newValue) }
        },
        enabled = enabledState.value
    )
    SettingDivider()

    // Stored under KEY_BSD_AUTO_SHOW; the state and the stored value change together on each
    // toggle.
    PreferenceCascadeCard(
        title = stringResource(R.string.settings_blindspot_bsd_autoshow_title),
        description = stringResource(R.string.settings_blindspot_bsd_autoshow_desc),
        checked = bsdAutoShowState.value,
        onCheckedChange = { newValue ->
            bsdAutoShowState.value = newValue
            prefs.edit { putBoolean(SettingsKeys.KEY_BSD_AUTO_SHOW, newValue) }
        },
        enabled = enabledState.value
    )
    SettingDivider()

    // Stored under KEY_ENABLE_LANE_OVERLAY; the controller is not told directly, only the state
    // and prefs change.
    PreferenceCascadeCard(
        title = stringResource(R.string.settings_blindspot_overlay_mode_title),
        description = stringResource(R.string.settings_blindspot_overlay_mode_desc),
        checked = laneOverlayState.value,
        onCheckedChange = { newValue ->
            laneOverlayState.value = newValue
            prefs.edit { putBoolean(SettingsKeys.KEY_ENABLE_LANE_OVERLAY, newValue) }
        },
        enabled = enabledState.value
    )
    SettingDivider()

    // Besides saving the choice, this raises leftPlacementChangedState. Nothing in this function
    // ever sets that flag back to false, so the caller must reset it once it has reacted, or later
    // changes go unnoticed.
    SettingsSections(
        title = stringResource(R.string.settings_blindspot_placement_left_title),
        checked = placementLeftState.value,
        enabled = enabledState.value,
        onCheckedChange = { newValue ->
            placementLeftState.value = newValue
            leftPlacementChangedState.value = true
            prefs.edit { putBoolean(SettingsKeys.KEY_PLACEMENT_LEFT, newValue) }
        }
    )
    SettingDivider()

    // Mirrors the left placement entry with its own state, changed flag and KEY_PLACEMENT_RIGHT
    // key.
    SettingsSections(
        title = stringResource(R.string.settings_blindspot_placement_right_title),
        checked = placementRightState.value,
        enabled = enabledState.value,
        onCheckedChange = { newValue ->
            placementRightState.value = newValue
            rightPlacementChangedState.value = true
            prefs.edit { putBoolean(SettingsKeys.KEY_PLACEMENT_RIGHT, newValue) }
        }
    )
    SettingDivider()

    // The button only sets adjustLeftLaneActive; the editor itself is composed just below while
    // that flag stays true.
    SettingsCategory(
        title = stringResource(R.string.settings_blindspot_adjust_left_title),
        description = stringResource(R.string.settings_blindspot_adjust_left_desc),
        onClickLabel = stringResource(R.string.settings_blindspot_adjust_button),
        onClick = { adjustLeftLaneActive.value = true },
        enabled = enabledState.value
    )

    // BlindSpotLaneTweakUI is part of this column's composition only while the flag is true; its
    // onDismiss clears the flag, which removes it on the next recomposition.
    if (adjustLeftLaneActive.value) {
        BlindSpotLaneTweakUI(
            side = BlindSpotSide.LEFT,
            controller = controller,
            onDismiss = { adjustLeftLaneActive.value = false }
        )
    }
    SettingDivider()

    // Right lane entry, driven by its own flag, so the left and right editors are toggled
    // independently.
    SettingsCategory(
        title = stringResource(R.string.settings_blindspot_adjust_right_title),
        description = stringResource(R.string.settings_blindspot_adjust_right_desc),
        onClickLabel = stringResource(R.string.settings_blindspot_adjust_button),
        onClick = { adjustRightLaneActive.value = true },
        enabled = enabledState.value
    )

    // Same inline pattern as the left editor, passing BlindSpotSide.RIGHT and the shared
    // controller.
    if (adjustRightLaneActive.value) {
        BlindSpotLaneTweakUI(
            side = BlindSpotSide.RIGHT,
            controller = controller,
            onDismiss = { adjustRightLaneActive.value = false }
        )
    }
    SettingDivider()

    // This only raises clearCachedLaneMaskState; no mask is cleared here, and acting on the flag
    // is left to the caller that owns it.
    SettingsCategory(
        title = stringResource(R.string.settings_blindspot_calibration_title),
        description = stringResource(R.string.settings_blindspot_calibration_desc),
        onClickLabel = stringResource(R.string.settings_blindspot_calibration_button),
        onClick = { clearCachedLaneMaskState.value = true },
        enabled = enabledState.value
    )
    SettingDivider()

    // A separate flag, clearCached34LaneMaskState, so the two calibration resets can be requested
    // and handled independently.
    SettingsCategory(
        title = stringResource(R.string.settings_blindspot_calibration_34_title),
        description = stringResource(R.string.settings_blindspot_calibration_34_desc),
        onClickLabel = stringResource(R.string.settings_blindspot_calibration_34_button),
        onClick = { clearCached34LaneMaskState.value = true },
        enabled = enabledState.value
    )

    // The hint gets no enabled flag, so it stays as is even when enabledState is false.
    DescriptionText(
        text = stringResource(R.string.settings_blindspot_hint),
    )

}
