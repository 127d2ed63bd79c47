package app.lock.sound

import R4.B_2
import R4.s0_2
import R4.v_2
import app.amp.VehicleDataClient
import app.device.register.VehicleApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class DradaNoController(
    ioDispatcher: v_2,
    val vehicleApi: VehicleApi,
    val coreData: VehicleDataClient,
    val config: DradaNoConfig,
    val detector: LockStateTracker,
    val player: LockStateLock
) {
    /**
     * Each scope gets its own B_2.c() element; I/O work runs on ioDispatcher, CPU work on
     * Dispatchers.Default.
     */
    val ioScope = CoroutineScope(B_2.c() + ioDispatcher)
    val defaultScope = CoroutineScope(B_2.c() + Dispatchers.Default)
    var job: s0_2? = null

    var lockState: Int = 0
    var lastLockState: Int = 0
    var stableCount: Int = 0
    var lastChangeTime: Long = 0L
    var lastPlayTime: Long = 0L
    var lastPollTime: Long = 0L
    var pendingState: Int? = null
    var pendingCount: Int = 0
    var started: Boolean = false
    var playCount: Int = 0
}
