package app.amp

import app.device.register.HelperClient2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The car's speed for the talk and effect safety rules: [state] holds the last speed in km/h
 * (null when unknown), kept fresh by a [SpeakerLevelPoller] running as [job] in [scope].
 */
class VehicleSafetyController(val helper: HelperClient2) {
    val state = MutableStateFlow<Float?>(null)
    var job: Job? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
