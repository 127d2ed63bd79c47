/*
 * Modes 1 to 3 parse strings with fixed fallbacks; the last mode turns file names into sound items
 * with paths under the sound directory.
 */
package app.flow

import adb.device.AdbClientHolder

import app.amp.SoundEffectItem
import kotlinx.coroutines.flow.FlowCollector
import app.repository.VehicleType
import java.io.File

// Forwards each value to the next collector, transformed as selected by caseIndex.
class StepCollector(val next: FlowCollector<Any?>, val caseIndex: Int) :
    FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) = when (caseIndex) {
        0 -> if (value != null) next.emit(value) else Unit
        // Null or unparsable text yields 20.0, while "7.5" passes through as 7.5.
        1 -> next.emit((value as String?)?.toDoubleOrNull() ?: "20".toDouble())
        2 -> next.emit((value as String?)?.toDoubleOrNull() ?: "30".toDouble())
        // Only the exact lowercase "dmi" gives DMI; null and any other text give EV.
        3 -> next.emit(if ((value as String?) == "dmi") VehicleType.DMI else VehicleType.EV)
        else -> next.emit((value as List<String>).map { name ->
            SoundEffectItem(
                name,
                name.hashCode(),
                File(AdbClientHolder.SOUND_DIR, name).absolutePath,
            )
        })
    }
}
