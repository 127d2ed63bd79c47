/*
 * Composes the display settings card from MutableState fields owned by the caller: most are read
 * during composition to decide which rows, hints and dialog appear, and several are wrapped in
 * small action objects that the widgets receive as callbacks. Because the reads happen during
 * composition, a change to any read state recomposes the card. Context and prefs go only to
 * SettingsAction and ProjectionConfirmContent, with context also reaching ContextStateAction. The
 * five sliders follow one pattern, differing in strings, state, range and one numeric argument.
 */
package app.settings2

import actions.SettingsAction
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.fenvevia.norririx.R
import dialogs.ProjectionConfirmContent
import handlers.ContextStateAction
import handlers.StateContent
import handlers.StateSetter
import theme.AppColors
import widgets.SettingWidgets

class DisplaySettingsCard(
    val context: Context,
    val prefs: SharedPreferences,
    val directUnsupported: Boolean,
    val onSliderDone: () -> Unit,
    val isVirtualDisplay: MutableState<Boolean>,
    val showDirectSection: MutableState<Boolean>,
    val rebootRequired: MutableState<Boolean>,
    val showProjectionHelp: MutableState<Boolean>,
    val showDisplaySettings: MutableState<Boolean>,
    val keyCode: MutableState<Int>,
    val keyBinding: MutableState<Boolean>,
    val appName: MutableState<String>,
    val appNameState: MutableState<Boolean>,
    val widthPercent: MutableState<Int>,
    val heightPercent: MutableState<Int>,
    val offsetXPercent: MutableState<Int>,
    val offsetYPercent: MutableState<Int>,
    val scalePercent: MutableState<Int>,
) {

    /**
     * Builds the whole card: mode selector, optional help and confirmation dialog, key row, app
     * row, then the size, offset and scale sliders.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        run {
            val title = stringResource(R.string.settings_projection_mode_title)
            val options = listOf(
                stringResource(R.string.settings_projection_mode_vd),
                stringResource(R.string.settings_projection_mode_direct),
            )
            val selectedIndex = if (isVirtualDisplay.value) 1 else 0
            // The mode callback is rebuilt when context or prefs change. Otherwise the earlier
            // instance is reused.
            val onModeSelected = remember(context, prefs) {
                SettingsAction(context, prefs, isVirtualDisplay, showDirectSection, rebootRequired, 2)
            }
            @Suppress("UNCHECKED_CAST")
            val onHelpClick = remember { FlagResetAction(showProjectionHelp as MutableState<Any?>, 22) }
            SettingWidgets.SettingOptionSelector(
                title,
                null,
                options,
                selectedIndex,
                onModeSelected,
                false,
                onHelpClick,
            )
            // Reading .value here subscribes this composition to the flag, so toggling
            // showProjectionHelp adds or removes the help text on the next recomposition.
            if (showProjectionHelp.value) {
                SettingWidgets.SettingHelpText(stringResource(R.string.settings_projection_mode_help))
            }
            // The objects remembered inside this branch exist only while it is composed; once
            // showDirectSection turns false they are dropped, and reopening the dialog builds
            // fresh ones.
            if (showDirectSection.value) {
                val containerColor = AppColors.dialogContainer()
                @Suppress("UNCHECKED_CAST")
                val onDismiss = remember { FlagResetAction(showDirectSection as MutableState<Any?>, 23) }
                val confirmButton = remember { ProjectionConfirmContent(context, prefs, showDirectSection, isVirtualDisplay) }
                val dismissButton = remember { StateContent(showDirectSection, 7) }
                // AlertDialog calls onDismissRequest when the user taps outside it or presses
                // back; each slot wraps a remembered object, so the same instances are invoked
                // across recompositions.
                AlertDialog(
                    onDismissRequest = { onDismiss() },
                    confirmButton = { confirmButton() },
                    dismissButton = { dismissButton() },
                    title = ProjectionDialogTexts.title,
                    text = ProjectionDialogTexts.text,
                    containerColor = containerColor,
                )
            }
            // The hint needs virtual display mode plus either cause; when both causes hold,
            // directUnsupported wins, so with directUnsupported and rebootRequired both true the
            // unsupported hint shows.
            if (isVirtualDisplay.value && (directUnsupported || rebootRequired.value)) {
                SettingWidgets.SettingHelpText(
                    stringResource(
                        if (directUnsupported) R.string.cluster_direct_unsupported_hint else R.string.settings_cluster_direct_reboot_hint,
                    ),
                )
            }
            // The key row appears only while showDisplaySettings is true; the app row and sliders
            // below compose in every case and receive showDisplaySettings.value as an argument
            // instead.
            if (showDisplaySettings.value) {
                SettingWidgets.SettingGapNormal()
                val buttonTitle = stringResource(R.string.settings_display_button_title)
                // A negative keyCode counts as unset and shows the fixed literal label; zero and
                // above are named by SettingsSections.keyName, so keyCode -1 gives the literal and
                // 0 gives a key name.
                val bindingLabel = if (keyCode.value < 0) "未设置" else SettingsSections.keyName(keyCode.value)
                @Suppress("UNCHECKED_CAST")
                val onSetKey = remember { FlagResetAction(keyBinding as MutableState<Any?>, 24) }
                // Keyed on context only, so a new context rebuilds this action.
                val onClearKey = remember(context) { ContextStateAction(context, keyCode, 4) }
                SettingWidgets.SettingValueItem(
                    buttonTitle,
                    "点击设置按键；长按清除所选按键回到未设置",
                    bindingLabel,
                    onSetKey,
                    false,
                    onClearKey,
                )
            }
            SettingWidgets.SettingGapNormal()
            val appTitle = stringResource(R.string.settings_display_app_title)
            val currentAppName = appName.value
            @Suppress("UNCHECKED_CAST")
            val onPickApp = remember { FlagResetAction(appNameState as MutableState<Any?>, 25) }
            // The app row passes null for both the description and the sixth argument, where the
            // key row passes onClearKey.
            SettingWidgets.SettingValueItem(
                appTitle,
                null,
                currentAppName,
                onPickApp,
                false,
                null,
            )
            SettingWidgets.SettingLabelText(stringResource(R.string.settings_display_window_subhead))

            val widthTitle = stringResource(R.string.settings_display_size_width)
            val widthDescription = stringResource(R.string.settings_display_size_width_desc)
            // Sliders take Float positions while the state holds Int percentages; with
            // widthPercent 75 the slider sits at 75.0 and the label reads "75%".
            val width = widthPercent.value.toFloat()
            // StateSetter is remembered without keys, so each slider keeps its first setter for as
            // long as the card stays composed.
            val onWidthChange = remember { StateSetter(widthPercent, 26) }
            // Width shares this 20..100 range with height; all five sliders receive the same
            // onSliderDone callback.
            SettingWidgets.SliderSettingItem(
                widthTitle,
                widthDescription,
                width,
                onWidthChange,
                20.0f..100.0f,
                "${widthPercent.value}%",
                39,
                showDisplaySettings.value,
                onSliderDone,
            )
            SettingWidgets.SettingGapNormal()

            val heightTitle = stringResource(R.string.settings_display_size_height)
            val heightDescription = stringResource(R.string.settings_display_size_height_desc)
            val height = heightPercent.value.toFloat()
            val onHeightChange = remember { StateSetter(heightPercent, 27) }
            SettingWidgets.SliderSettingItem(
                heightTitle,
                heightDescription,
                height,
                onHeightChange,
                20.0f..100.0f,
                "${heightPercent.value}%",
                39,
                showDisplaySettings.value,
                onSliderDone,
            )
            SettingWidgets.SettingGapNormal()

            val offsetXTitle = stringResource(R.string.settings_display_offset_x)
            val offsetXDescription = stringResource(R.string.settings_display_offset_x_desc)
            val offsetX = offsetXPercent.value.toFloat()
            val onOffsetXChange = remember { StateSetter(offsetXPercent, 28) }
            // Offsets start at 0 rather than 20, so offsetXPercent and offsetYPercent may be 0 and
            // show "0%".
            SettingWidgets.SliderSettingItem(
                offsetXTitle,
                offsetXDescription,
                offsetX,
                onOffsetXChange,
                0.0f..100.0f,
                "${offsetXPercent.value}%",
                49,
                showDisplaySettings.value,
                onSliderDone,
            )
            SettingWidgets.SettingGapNormal()

            val offsetYTitle = stringResource(R.string.settings_display_offset_y)
            val offsetYDescription = stringResource(R.string.settings_display_offset_y_desc)
            val offsetY = offsetYPercent.value.toFloat()
            val onOffsetYChange = remember { StateSetter(offsetYPercent, 24) }
            SettingWidgets.SliderSettingItem(
                offsetYTitle,
                offsetYDescription,
                offsetY,
                onOffsetYChange,
                0.0f..100.0f,
                "${offsetYPercent.value}%",
                49,
                showDisplaySettings.value,
                onSliderDone,
            )
            SettingWidgets.SettingGapNormal()

            val scaleTitle = stringResource(R.string.settings_display_scale)
            val scaleDescription = stringResource(R.string.settings_display_scale_desc)
            val scale = scalePercent.value.toFloat()
            val onScaleChange = remember { StateSetter(scalePercent, 25) }
            // Scale is the only range that passes 100, so a value of 150 is valid here and shows
            // as "150%".
            SettingWidgets.SliderSettingItem(
                scaleTitle,
                scaleDescription,
                scale,
                onScaleChange,
                50.0f..150.0f,
                "${scalePercent.value}%",
                49,
                showDisplaySettings.value,
                onSliderDone,
            )
            // This hint follows the scale slider only in virtual display mode;
            // isVirtualDisplay.value is read again here, so it tracks the same state as the mode
            // selector.
            if (isVirtualDisplay.value) {
                SettingWidgets.SettingHelpText(stringResource(R.string.settings_display_scale_direct_hint))
            }
        }
    }
}
