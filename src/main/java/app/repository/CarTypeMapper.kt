package app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a flow of setting values. Kind 0 parses a number with fallback 20.0, kind 1 with fallback
 * 30.0, kind 2 maps the car type: "dmi" is [VehicleType.DMI], anything else (null too) EV.
 */
class CarTypeMapper(private val upstream: Flow<String?>, private val kind: Int) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect { value ->
            collector.emit(
                when (kind) {
                    0 -> value?.toDoubleOrNull() ?: 20.0
                    1 -> value?.toDoubleOrNull() ?: 30.0
                    else -> if (value == "dmi") VehicleType.DMI else VehicleType.EV
                }
            )
        }
    }
}
