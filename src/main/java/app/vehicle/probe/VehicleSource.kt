package app.vehicle.probe

import android.content.Context
import app.device.register.HelperClient2
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** The car's official statistics: the reader and the last fetched result with its time. */
open class VehicleSource @Inject constructor(
    @ApplicationContext val context: Context,
    helperClient: HelperClient2,
) {
    val officialStatisticReader = OfficialStatisticReader(context, helperClient)

    @Volatile var cachedOfficialStats: OfficialStats? = null
    @Volatile var cachedOfficialAt: Long = 0L

    /** Reads the statistics now and keeps them in the cache. */
    suspend fun refreshOfficialStats() = StatsFetchCoroutine(this).fetch()
}

/** The same source under the name the stats fetch uses. */
typealias VehicleStatusReader = VehicleSource
