/*
 * Rewrites every stored rule trigger whose param is DriveMode and value is "0" so its value
 * becomes "3". migrate() parses each rule's trigger JSON, saves back only rules holding such a
 * trigger and counts them, all inside one Room transaction, then sets a migration flag and returns
 * the count, or 0 on failure.
 */
package app.automation

import android.util.Log
import androidx.room.withTransaction
import app.automation.model.TimelineEntry
import util.ErrorLogHelper
import com.fenvevia.norririx.data.local.dao.RuleDao
import com.fenvevia.norririx.data.local.database.AppDatabase

class DriveModeRuleMigrator(
  private val ruleDao: RuleDao,
  private val settings: app.repository.SettingsRepository,
  private val db: AppDatabase,
) {
  suspend fun migrate(): Int {
    // Nothing to do once the migration flag has been stored.
    if (settings.isDriveModeMigrated()) return 0
    return try {
      // getAllList() returns a snapshot List, so rules can be updated while iterating over it.
      val affected = db.withTransaction {
        var count = 0
        for (rule in ruleDao.getAllList()) {
          val triggers = TimelineEntry.listFromJson(rule.triggers)
          // An empty list comes from blank or "[]" text or from JSON that did not parse; only the
          // last case is warned about.
          if (triggers.isEmpty()) {
            if (!rule.triggers.isBlank() && rule.triggers != "[]") {
              Log.w("DriveModeRuleMigration", "rule ${rule.id} has unparseable triggers, left untouched")
            }
            continue
          }
          if (triggers.none { it.isDriveModeZeroTrigger() }) continue
          // Other entries keep their order and values, so [DriveMode=0, Wifi=1] becomes
          // [DriveMode=3, Wifi=1].
          val rewritten = triggers.map { if (it.isDriveModeZeroTrigger()) it.copy(value = "3") else it }
          ruleDao.update(rule.copy(triggers = TimelineEntry.listToJson(rewritten)))
          count++
        }
        count
      }
      // Runs only after the transaction commits; an exception rolls back every update and skips
      // this flag.
      settings.setFlag("drivemode_rule_migration_v2", "true")
      if (affected > 0) Log.i("DriveModeRuleMigration", "DriveMode rule migration: value 0 -> 3 in $affected rule(s)")
      affected
    } catch (e: Exception) {
      ErrorLogHelper.logError("DriveMode rule migration failed: ", e.message, "DriveModeRuleMigration")
      0
    }
  }

  private fun TimelineEntry.isDriveModeZeroTrigger(): Boolean =
    param == "DriveMode" && value == "0"
}
