package app.settings2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.blindspot.BlindSpotController

// The blind-spot adjust card's click handlers under the names BlindspotAdjustContent calls them by:
// each is the settings action of the same arguments, as a plain click lambda.

/** A rotation button: saves [option] under the side's rotation key, then re-lays the windows. */
fun RotationOptionClick(
    option: Int, state: MutableState<Int>, prefs: SharedPreferences, isWide: Boolean,
    leftKey: String, rightKey: String, controller: BlindSpotController, variant: Int,
): () -> Unit {
    val action = PreferenceSaveAction(option, state, prefs, isWide, leftKey, rightKey, controller, variant)
    return { action.invoke() }
}

/** A slider's release: saves the four size and offset values, then re-lays the windows. */
fun AdjustmentCommit(
    prefs: SharedPreferences, isWide: Boolean, xKey: String, yKey: String, rotatedXKey: String, rotatedYKey: String,
    widthLabelKey: String, heightLabelKey: String, controller: BlindSpotController,
    width: MutableState<Int>, height: MutableState<Int>, x: MutableState<Int>, y: MutableState<Int>, index: Int,
): () -> Unit {
    val action = PipLayoutApplier(prefs, isWide, xKey, yKey, rotatedXKey, rotatedYKey, widthLabelKey, heightLabelKey, controller, width, height, x, y, index)
    return { action.invoke() }
}

/** Writes the side's default size, offset and rotation (and shows them), then re-lays the windows. */
fun AdjustmentSave(
    prefs: SharedPreferences, isWide: Boolean, isLeftSide: Boolean, xKey: String, yKey: String, rotatedXKey: String,
    rotatedYKey: String, widthKey: String, heightKey: String, leftKey: String, rightKey: String,
    controller: BlindSpotController, width: MutableState<Int>, height: MutableState<Int>, x: MutableState<Int>,
    y: MutableState<Int>, rotation: MutableState<Int>,
): () -> Unit {
    val action = PipDefaultsResetter(prefs, isWide, isLeftSide, xKey, yKey, rotatedXKey, rotatedYKey, widthKey, heightKey, leftKey, rightKey, controller, width, height, x, y, rotation)
    return { action.invoke() }
}
