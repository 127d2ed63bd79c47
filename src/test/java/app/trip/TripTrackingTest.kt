package app.trip

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.energy.EnergyDataFiles
import app.energy.EnergyStateStore
import app.energy.EnergyStatusReporter
import app.energy.TripProcessor
import app.provider.SuspendProvider
import app.repository.TripRepository
import app.trip.live.DiParsReader
import app.vehicle.probe.OfficialStats
import com.fenvevia.norririx.data.local.database.AppDatabase
import com.fenvevia.norririx.data.local.entity.TripTombstoneEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Native trip recording and the energydata history import, with the classes built as the app's
 * singleton component builds them (AppModule.tripRecorder, ConnectParams TRIP_PROCESSOR).
 */
@RunWith(RobolectricTestRunner::class)
class TripTrackingTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private var db = openDb()
    private val energyDir = File(context.cacheDir, "car/energydata").also {
        System.setProperty(EnergyDataFiles.DIR_PROPERTY, it.path)
    }

    @After
    fun tearDown() {
        db.close()
        System.clearProperty(EnergyDataFiles.DIR_PROPERTY)
    }

    private fun openDb() = Room.databaseBuilder(context, AppDatabase::class.java, "norririx.db").build()

    private fun recorder(): TripRecorder {
        val files = EnergyDataFiles(context)
        return TripRecorder(
            db.tripDao(), db.lastStateDao(), files,
            EnergyStatusReporter(files, EnergyStateStore(context)),
            SuspendProvider { 60.0 },
        )
    }

    private fun processor() = TripProcessor(
        context, EnergyDataFiles(context),
        TripRepository(db.tripDao(), db.tripPointDao(), db.tripTombstoneDao(), db),
        db.idleDrainDao(), db.tripTombstoneDao(),
    )

    /** A tick's car snapshot as the app builds it: official statistics plus live signals. */
    private fun sample(km: Int, soc: Int, elec: Double, speed: Int) = DiParsReader.build(
        OfficialStats(socPercent = soc, totalMileageKm = km, totalElecConKwh = elec),
        mapOf("speed_kmh" to speed, "gear" to if (speed > 0) 4 else 1),
        null,
    )

    /** Five driving polls: with no power state the fifth is the first that counts as driving. */
    private suspend fun driveOff(rec: TripRecorder) = repeat(5) { rec.processState(sample(1000, 80, 5000.0, 40)) }

    /** The energydata file the car writes, with the BYD EnergyConsumption table. */
    private fun writeEnergyData(vararg rows: List<Any>) {
        energyDir.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(File(energyDir, "EnergyData.db"), null).use { e ->
            e.execSQL("CREATE TABLE EnergyConsumption (_id INTEGER PRIMARY KEY, start_timestamp INTEGER, end_timestamp INTEGER, duration INTEGER, trip REAL, electricity REAL, is_deleted INTEGER)")
            for (r in rows) e.execSQL("INSERT INTO EnergyConsumption VALUES (?,?,?,?,?,?,?)", r.toTypedArray())
        }
    }

    @Test
    fun nativeDriveBecomesClosedTrip() = runBlocking(Dispatchers.IO) {
        val rec = recorder()
        driveOff(rec)
        rec.processState(sample(1040, 70, 5006.0, 60))
        rec.processState(sample(1040, 70, 5006.0, 0))
        val trip = db.tripDao().getAllSnapshot().single()
        assertEquals(40.0, trip.distanceKm!!, 1e-9)
        assertEquals(6.0, trip.kwhConsumed!!, 1e-9)
        assertEquals(15.0, trip.kwhPer100km!!, 1e-9)
        assertEquals(80, trip.socStart)
        assertEquals(70, trip.socEnd)
        assertEquals("native_polling", trip.closedBy)
        assertNull(db.lastStateDao().getCurrent()!!.openTripId)
    }

    @Test
    fun tripInProgressResumesAfterRestart() = runBlocking(Dispatchers.IO) {
        driveOff(recorder())
        assertTrue(db.tripDao().getAllSnapshot().isEmpty())
        db.close()
        db = openDb()
        val rec = recorder()
        rec.resumeTrip()
        rec.processState(sample(1025, 75, 5004.5, 0))
        val trip = db.tripDao().getAllSnapshot().single()
        assertEquals(25.0, trip.distanceKm!!, 1e-9)
        assertEquals(4.5, trip.kwhConsumed!!, 1e-9)
        assertEquals(80, trip.socStart)
    }

    @Test
    fun historyImportMakesTripsAndIdleDrainsAndSkipsTombstones() = runBlocking(Dispatchers.IO) {
        writeEnergyData(
            listOf(1, 1_000_000L, 2_800_000L, 1800, 20.0, 3.0, 0),
            listOf(2, 3_000_000L, 9_000_000L, 6000, 0.0, 0.4, 0),
            listOf(3, 10_000_000L, 11_000_000L, 1000, 10.0, 1.6, 0),
            listOf(4, 12_000_000L, 13_000_000L, 1000, 8.0, 1.2, 1),
        )
        db.tripTombstoneDao().insert(TripTombstoneEntity(3))
        val result = processor().importHistory()
        processor().finishImport()
        assertEquals(1, result.trips)
        assertEquals(1, result.idleDrains)
        assertNull(result.error)
        val trip = db.tripDao().getAllSnapshot().single()
        assertEquals(1L, trip.bydId)
        assertEquals(20.0, trip.distanceKm!!, 1e-9)
        assertEquals(15.0, trip.kwhPer100km!!, 1e-9)
        assertEquals("energydata", trip.closedBy)
        val drain = db.idleDrainDao().getAll().single()
        assertEquals(3_000_000L, drain.startTs)
        assertEquals(0.4, drain.kwhConsumed!!, 1e-9)
        assertEquals(0, processor().importHistory().trips)
    }

    @Test
    fun liveEnergyDataFileTurnsNativeRecordingOff() = runBlocking(Dispatchers.IO) {
        writeEnergyData()
        val rec = recorder()
        driveOff(rec)
        rec.processState(sample(1040, 70, 5006.0, 0))
        assertTrue(db.tripDao().getAllSnapshot().isEmpty())
        assertNull(db.lastStateDao().getCurrent())
    }

    @Test
    fun importWithoutEnergyDataDirectoryReportsErrorAndWritesNothing() = runBlocking(Dispatchers.IO) {
        val result = processor().importHistory()
        assertEquals(0, result.trips)
        assertTrue(result.error!!.contains(energyDir.path))
        assertTrue(db.tripDao().getAllSnapshot().isEmpty())
        assertTrue(db.idleDrainDao().getAll().isEmpty())
    }
}
