package app.amp

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.device.register.HelperClient2
import stubs.StandIns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.vehicledata.VehicleDataServer

/** The 8889 data service client as the lock-sound controller and the amp route call it. */
@RunWith(RobolectricTestRunner::class)
class VehicleDataLinkTest {
    @Suppress("UNCHECKED_CAST")
    private suspend fun read(cmd: Any, scope: CoroutineScope): Int? = (cmd as suspend CoroutineScope.() -> Any?).invoke(scope) as Int?

    @Test
    fun readsLockAndTurnLightAndWritesBodyProperty() = runBlocking {
        StandIns.startAll()
        VehicleDataServer.put("door.lockCarState", 1)
        VehicleDataServer.put("light.turnLightFlash", 3)
        val data = VehicleDataClient()
        assertEquals(1, read(LockCarStateCommand(data, null), this))
        assertEquals(3, read(TurnLightFlashCommand(data, null), this))
        assertEquals(2, read(LeftFrontLockCommand(data, null), this))
        AmpRouteController(ApplicationProvider.getApplicationContext<Context>(), HelperClient2()).setAmp(true)
        val written = VehicleDataServer.data().keys().asSequence().filter { it.startsWith("bodywork_1002_") }.toList()
        assertEquals(1, written.size)
        assertEquals(1, VehicleDataServer.data().getInt(written[0]))
    }
}
