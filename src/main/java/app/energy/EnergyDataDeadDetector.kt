package app.energy

import java.util.Timer

/**
 * Whether energy data is still arriving: the last reading, when it came, and whether the
 * data's loss was reported. The settings screen's reset row clears it (StateResetTask 1) and
 * the diagnostic dump shows [isAlive].
 */
class EnergyDataDeadDetector {
    @JvmField var watchdog: Timer = Timer("energy-data-watchdog", true)
    @JvmField var lastReading: Any? = null
    @JvmField var receiving: Boolean = false
    @JvmField var lastReadingTime: Long? = null
    @JvmField var reported: Boolean = false

    fun isAlive(): Boolean = receiving
}
