package app.dashboard

import app.energy.EnergyDataFiles
import app.energy.TireTempReader
import app.energy.TireTemps
import kotlinx.coroutines.coroutineScope

/** Reads the tyre temperatures through the energy data files (TireTempReader). */
internal suspend fun EnergyDataFiles.readTireTemps(): TireTemps =
    coroutineScope { with(TireTempReader(this@readTireTemps)) { readTireTemps() } }

/** The four corners under the names the dashboard reads. */
internal val TireTemps.frontLeft: Int? get() = fl
internal val TireTemps.frontRight: Int? get() = fr
internal val TireTemps.rearLeft: Int? get() = rl
internal val TireTemps.rearRight: Int? get() = rr
