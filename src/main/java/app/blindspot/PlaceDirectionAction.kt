/*
 * Implements a no-argument click action whose three constructors set a mode and fill five loosely
 * typed slots plus a flag state. Mode 0 parses a number from the flag state and stores it in one
 * of four direction states chosen by a label. Mode 1 closes through the flag and rewrites a
 * timeline entry to point at a place before handing it to a callback. Mode 2 clears a split pair,
 * resets two states to null and posts a confirmation message. Each slot holds a different kind of
 * object per mode, so invoke casts by mode.
 */
package app.blindspot

import android.content.Context
import androidx.compose.runtime.MutableState
import app.automation.TimelineEntry
import app.split.SplitPairController
import com.fenvevia.norririx.R
import com.fenvevia.norririx.data.local.entity.PlaceEntity

/** Click action shared by several call sites; [mode] selects the body. */
class PlaceDirectionAction : () -> Unit {
    /**
     * Set only by the constructors to 0, 1 or 2, so the else branch of invoke runs only for mode
     * 2.
     */
    val mode: Int
    val frontOrEntry: Any?
    val label: Any?
    val backOrName: Any?
    val leftOrCallback: Any?
    val rightOrPlace: Any?
    val flag: MutableState<*>

    constructor(
        entry: TimelineEntry,
        enterLabel: String,
        leaveLabel: String,
        callback: (TimelineEntry) -> Unit,
        place: PlaceEntity,
        flag: MutableState<Boolean>,
    ) {
        // In mode 1, label holds the enter prefix and backOrName the leave prefix. leftOrCallback
        // holds the callback and rightOrPlace the place.
        mode = 1
        frontOrEntry = entry
        label = enterLabel
        backOrName = leaveLabel
        leftOrCallback = callback
        rightOrPlace = place
        this.flag = flag
    }

    constructor(
        splitPair: SplitPairController,
        context: Context,
        flag: MutableState<Boolean>,
        first: MutableState<*>,
        second: MutableState<*>,
        message: MutableState<String?>,
    ) {
        // In mode 2, label holds the controller and rightOrPlace the Context. The other three
        // slots hold the states that get reset.
        mode = 2
        label = splitPair
        rightOrPlace = context
        this.flag = flag
        frontOrEntry = first
        backOrName = second
        leftOrCallback = message
    }

    constructor(
        direction: String,
        flag: MutableState<*>,
        front: MutableState<Int>,
        back: MutableState<Int>,
        left: MutableState<Int>,
        right: MutableState<Int>,
    ) {
        // In mode 0, label holds one of the four direction labels and flag the text state to
        // parse.
        mode = 0
        label = direction
        this.flag = flag
        frontOrEntry = front
        backOrName = back
        leftOrCallback = left
        rightOrPlace = right
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {

            // Stores the parsed index in the state of the given direction.
            0 -> {
                val matchCount = PipSettingsDialog.readInt(flag as MutableState<Int>)
                // A negative result writes nothing, and so does a label other than the four
                // matched ones.
                if (matchCount >= 0) {
                    when (label as String) {
                        "前" -> (frontOrEntry as MutableState<Int>).value = matchCount
                        "后" -> (backOrName as MutableState<Int>).value = matchCount
                        "左" -> (leftOrCallback as MutableState<Int>).value = matchCount
                        "右" -> (rightOrPlace as MutableState<Int>).value = matchCount
                    }
                }
            }

            1 -> {
                (flag as MutableState<Boolean>).value = false

                val entry = frontOrEntry as TimelineEntry
                val place = rightOrPlace as PlaceEntity
                // Only the kind "place_enter" takes the enter prefix; any other kind takes the
                // leave prefix. With "Arrived" and place "Home", the content becomes "Arrived
                // «Home»".
                val prefix = if (entry.kind == "place_enter") label as String else backOrName as String
                val newEntry = entry.copy(
                    content = prefix + " \u00ab" + place.name + "\u00bb",
                    placeId = place.id,
                    placeName = place.name,
                )

                (leftOrCallback as (TimelineEntry) -> Unit).invoke(newEntry)
            }

            else -> {
                (label as SplitPairController).clearPair()
                (flag as MutableState<Boolean>).value = false

                (frontOrEntry as MutableState<Any?>).value = null
                (backOrName as MutableState<Any?>).value = null
                (leftOrCallback as MutableState<String?>).value =
                    (rightOrPlace as Context).getString(R.string.settings_split_pair_cleared)
            }
        }
    }
}
