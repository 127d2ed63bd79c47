/*
 * Builds the adjustment card for one blind-spot view: a title that depends on the side, a row of
 * rotation choices, four percentage sliders for width, height and horizontal and vertical offset,
 * and save and reset buttons. All live values are MutableState objects passed in by the caller, so
 * the card only reads and writes them, and the caller sees each change at once. Dragging a slider
 * writes the rounded value straight into its state. Each slider also gets an AdjustmentCommit
 * built from the same preferences, keys, controller and all four size and offset states, told
 * apart only by a trailing number. Rotation buttons get a RotationOptionClick, the save button
 * gets an AdjustmentSave built from the same shared states, and reset runs the caller's
 * resetAction unchanged.
 */
package app.settings2

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.blindspot.BlindSpotController
import app.blindspot.BlindSpotRotations
import app.theme.PrimaryButtonContainer
import app.theme.PrimaryButtonContent
import app.theme.textPrimary
import app.theme.textSecondary
import app.theme.textTertiary
import widgets.SettingWidgets.SliderSettingItem as SliderSetting
import com.fenvevia.norririx.R
import kotlin.math.roundToInt

/**
 * Card content for adjusting one blind-spot view: rotation, size and offset.
 */
class BlindspotAdjustContent(
    val isLeftSide: Boolean,
    val isWide: Boolean,
    val preferences: SharedPreferences,
    val prefixKey: String,
    val widthKey: String,
    val heightKey: String,
    val offsetXKey: String,
    val offsetYKey: String,
    val rotationKey: String,
    val blindspotState: BlindSpotController,
    val leftKey: String,
    val rightKey: String,
    val resetAction: () -> Unit,
    val sideState: MutableState<Int>,
    val widthState: MutableState<Int>,
    val heightState: MutableState<Int>,
    val offsetXState: MutableState<Int>,
    val offsetYState: MutableState<Int>
) {
    /**
     * This is a ColumnScope extension, so it can only be called from inside a caller's Column. It
     * still wraps everything in its own full-width Column with 16 dp padding and 10 dp between
     * children.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The heading picks the left or right string from isLeftSide alone; isWide does not
            // change it.
            Text(
                text = stringResource(
                    if (isLeftSide) {
                        R.string.settings_blindspot_adjust_left_title
                    } else {
                        R.string.settings_blindspot_adjust_right_title
                    }
                ),
                color = textPrimary(),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.settings_blindspot_adjust_rotation_title),
                color = textSecondary(),
                fontSize = 13.sp
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // There is one button per entry of BlindSpotRotations.options, labelled with the
                // option's toString. An entry equal to sideState.value is drawn filled and every
                // other entry is outlined. If sideState.value matches no entry, every button is
                // outlined.
                for (option in BlindSpotRotations.options) {
                    // The current rotation is shown as a filled button, the others as outlined ones
                    if (sideState.value == option) {
                        // The click handler is remembered per option and the listed keys, so it is
                        // not rebuilt on every recomposition. The filled branch passes 0 as the
                        // last argument, where the outlined branch passes 1. The two branches are
                        // separate remember slots, so when the selection changes, an option moves
                        // to the other branch and gets a new handler there.
                        val onClick = remember(option, preferences, isWide, leftKey, rightKey, blindspotState) {
                            RotationOptionClick(option, sideState, preferences, isWide, leftKey, rightKey, blindspotState, 0)
                        }
                        Button(onClick = onClick) {
                            Text(text = option.toString())
                        }
                    } else {
                        val onClick = remember(option, preferences, isWide, leftKey, rightKey, blindspotState) {
                            RotationOptionClick(option, sideState, preferences, isWide, leftKey, rightKey, blindspotState, 1)
                        }
                        OutlinedButton(onClick = onClick) {
                            Text(text = option.toString())
                        }
                    }
                }
            }
            // Width slider. The value callback rounds the float to the nearest int before storing
            // it, so 47.6 becomes 48 and the label reads "48%". The range is 20 to 100 for a wide
            // view and 20 to 60 otherwise. The callback is remembered with no keys, so it keeps
            // the widthState captured when this slot first composed.
            SliderSetting(
                stringResource(R.string.settings_blindspot_adjust_width_title),
                stringResource(R.string.settings_blindspot_adjust_width_desc),
                widthState.value.toFloat(),
                remember { { value: Float -> widthState.value = value.roundToInt() } },
                if (isWide) 20.0f..100.0f else 20.0f..60.0f,
                "${widthState.value}%",
                if (isWide) 15 else 19,
                true,
                remember(preferences, isWide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey, rotationKey, blindspotState) {
                    // Every slider builds its AdjustmentCommit from the same arguments and all
                    // four states. Only the final number differs: 1 for width, 2 for height, 3 for
                    // horizontal offset and 0 for vertical offset. It is remembered on the
                    // preferences, the keys, isWide and the controller, so a change in any of
                    // these yields a new object on the next recomposition.
                    AdjustmentCommit(
                        preferences, isWide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey, rotationKey,
                        blindspotState, widthState, heightState, offsetXState, offsetYState, 1
                    )
                }
            )
            // Height slider, rounded the same way. A narrow view allows 10 to 100, while a wide
            // one starts at 20.
            SliderSetting(
                stringResource(R.string.settings_blindspot_adjust_height_title),
                stringResource(R.string.settings_blindspot_adjust_height_desc),
                heightState.value.toFloat(),
                remember { { value: Float -> heightState.value = value.roundToInt() } },
                if (isWide) 20.0f..100.0f else 10.0f..100.0f,
                "${heightState.value}%",
                if (isWide) 15 else 44,
                true,
                remember(preferences, isWide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey, rotationKey, blindspotState) {
                    AdjustmentCommit(
                        preferences, isWide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey, rotationKey,
                        blindspotState, widthState, heightState, offsetXState, offsetYState, 2
                    )
                }
            )
            // Horizontal offset slider, with a fixed 0 to 100 range whatever isWide is.
            SliderSetting(
                stringResource(R.string.settings_blindspot_adjust_offset_x_title),
                stringResource(R.string.settings_blindspot_adjust_offset_x_desc),
                offsetXState.value.toFloat(),
                remember { { value: Float -> offsetXState.value = value.roundToInt() } },
                0.0f..100.0f,
                "${offsetXState.value}%",
                19,
                true,
                remember(preferences, isWide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey, rotationKey, blindspotState) {
                    AdjustmentCommit(
                        preferences, isWide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey, rotationKey,
                        blindspotState, widthState, heightState, offsetXState, offsetYState, 3
                    )
                }
            )
            // Vertical offset slider, also 0 to 100; its AdjustmentCommit takes 0 as the final
            // number.
            SliderSetting(
                stringResource(R.string.settings_blindspot_adjust_offset_y_title),
                stringResource(R.string.settings_blindspot_adjust_offset_y_desc),
                offsetYState.value.toFloat(),
                remember { { value: Float -> offsetYState.value = value.roundToInt() } },
                0.0f..100.0f,
                "${offsetYState.value}%",
                19,
                true,
                remember(preferences, isWide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey, rotationKey, blindspotState) {
                    AdjustmentCommit(
                        preferences, isWide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey, rotationKey,
                        blindspotState, widthState, heightState, offsetXState, offsetYState, 0
                    )
                }
            )
            // The drag hint text appears only when isWide is false.
            if (!isWide) {
                Text(
                    text = stringResource(R.string.settings_blindspot_adjust_drag_hint),
                    color = textTertiary(),
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The save handler is remembered on the same keys as the commits, plus isLeftSide,
            // leftKey and rightKey. It also receives sideState, so it holds the selected rotation
            // alongside the four size and offset states.
            val onSave = remember(
                preferences, isWide, isLeftSide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey,
                rotationKey, leftKey, rightKey, blindspotState
            ) {
                AdjustmentSave(
                    preferences, isWide, isLeftSide, prefixKey, widthKey, heightKey, offsetXKey, offsetYKey,
                    rotationKey, leftKey, rightKey, blindspotState, widthState, heightState, offsetXState,
                    offsetYState, sideState
                )
            }
            OutlinedButton(
                onClick = onSave,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text(text = stringResource(R.string.settings_blindspot_adjust_save))
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Reset is handed straight to the caller's resetAction without remember. Because the
            // states belong to the caller, whatever that action sets in them shows up in the
            // sliders and rotation buttons on the next recomposition.
            Button(
                onClick = resetAction,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PrimaryButtonContainer,
                    contentColor = PrimaryButtonContent
                )
            ) {
                Text(text = stringResource(R.string.settings_blindspot_adjust_reset))
            }
        }
    }
}
