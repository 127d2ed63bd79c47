/*
 * Runs the startup migrations one after another in a fixed order. The insight-cache and
 * phantom-row steps are each guarded by a done flag. That flag is written only after the step's
 * work, so an exception before it leaves the step to run again next time. The job ends with the
 * history import, and the import is finished only when the initial sync reports true.
 */
package com.fenvevia.norririx

import android.util.Log
import androidx.core.content.edit
import app.trip.summary.InsightsManager
import kotlinx.coroutines.CoroutineScope

/**
 * One-time data migrations: legacy prefs, the insight cache, phantom autoservice
 * charge rows and drive-mode rules, followed by the history import.
 */
class MigrationJob(
    private val app: NorririxApp,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        app.settingsRepository.migrateLegacyPrefs()

        if (!app.settingsRepository.isInsightMigrationDone()) {
            val insightsManager = app.insightsManager
            val sp = insightsManager.prefs
            // Only keys with the "insight_" prefix that isKeptKey rejects are removed; all other
            // keys stay.
            val toRemove = sp.all.keys.filter { key ->
                key.startsWith("insight_") && !InsightsManager.isKeptKey(key)
            }
            // With nothing to remove, no editor is opened.
            if (toRemove.isNotEmpty()) {
                sp.edit { toRemove.forEach { remove(it) } }
            }
            app.settingsRepository.setMigrationDone(
                "insight_cache_v2_migration_done",
                "true",
            )
        }

        if (!app.settingsRepository.isPhantomRowsMigrated()) {
            // The returned count is only logged; the flag is set whether it is 0 or more.
            val rowsAffected = app.chargeDao.deletePhantomAutoserviceRows()
            app.settingsRepository.setMigrationDone(
                "migration_v2_4_17_done",
                "true",
            )
            Log.i("NorririxApp", "v2.4.17 migration: removed $rowsAffected phantom autoservice rows")
        }

        app.driveModeRuleMigration.migrate()

        app.historyImporter.importHistory()

        // finishImport runs only when the sync returns true; on false, the import stays
        // unfinished.
        val didFirstSync = app.settingsRepository.syncInitialState()
        if (didFirstSync) {
            app.historyImporter.finishImport()
        }
    }
}
