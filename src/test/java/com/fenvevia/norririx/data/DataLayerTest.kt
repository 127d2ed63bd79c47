package com.fenvevia.norririx.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.repository.SettingsRepository
import com.fenvevia.norririx.data.local.database.AppDatabase
import com.fenvevia.norririx.data.local.entity.ChargeEntity
import com.fenvevia.norririx.data.local.entity.TripEntity
import com.fenvevia.norririx.data.local.entity.TripPointEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The database and settings, built as the app's singleton component builds them. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.NAME).build()

    @After
    fun close() = db.close()

    @Test
    fun databaseHasItsTablesAndFlowsFollowWrites() = runBlocking(Dispatchers.IO) {
        val tables = db.openHelper.readableDatabase
            .query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT IN ('android_metadata', 'room_master_table')")
            .use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }
        assertEquals(tables.toString(), 15, tables.size)
        assertTrue(db.tripDao().getAll().first().isEmpty())
        val next = async { withTimeout(10_000) { db.tripDao().getAll().first { it.isNotEmpty() } } }
        db.tripDao().insert(TripEntity(startTs = 1_000L, endTs = 2_000L, distanceKm = 12.5))
        assertEquals(12.5, next.await().single().distanceKm!!, 0.0)
    }

    @Test
    fun setupFlagAndSettingsPersist() = runBlocking(Dispatchers.IO) {
        val settings = SettingsRepository(context, db.settingsDao())
        assertFalse(settings.isSetupCompleted())
        settings.markSetupComplete()
        assertTrue(SettingsRepository(context, db.settingsDao()).isSetupCompleted())
        settings.saveValues(mapOf("currency" to "EUR"))
        assertEquals("EUR", settings.getString("currency", "CNY"))
        assertEquals("CNY", settings.getString("no_such_key", "CNY"))
    }

    @Test
    fun phantomAutoserviceChargesGoAndRealOnesStay() = runBlocking(Dispatchers.IO) {
        val charges = db.chargeDao()
        charges.insert(ChargeEntity(startTs = 1L, endTs = 2L, source = "autoservice", socStart = 50, socEnd = 50))
        charges.insert(ChargeEntity(startTs = 3L, endTs = 4L, source = "autoservice", socStart = 40, socEnd = 80))
        charges.insert(ChargeEntity(startTs = 5L, endTs = 6L, source = "manual"))
        assertEquals(1, charges.deletePhantomAutoserviceRows())
        assertEquals(listOf(5L, 3L), charges.getAll().first().map { it.startTs })
    }

    @Test
    fun thinningKeepsOnePointPerIntervalOfOldPointsOnly() = runBlocking(Dispatchers.IO) {
        val tripId = db.tripDao().insert(TripEntity(startTs = 0L, endTs = 1L))
        val now = 10_000_000L
        db.tripPointDao().insertAll((0 until 10).map { TripPointEntity(tripId = tripId, ts = it * 1_000L, lat = 0.0, lon = 0.0) } +
            (0 until 3).map { TripPointEntity(tripId = tripId, ts = now - it * 1_000L, lat = 0.0, lon = 0.0) })
        assertEquals(9, db.tripPointDao().thinOldPoints(now - 60_000L, 30_000L))
        assertEquals(listOf(0L, now - 2_000L, now - 1_000L, now), db.tripPointDao().getByTripId(tripId).map { it.ts }.sorted())
    }
}
