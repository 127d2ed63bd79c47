/*
 * Loads battery insight stats for one key and merges them into the dashboard UI state. A cached
 * entry is refreshed if present, otherwise the stats are loaded fresh; a thrown error or null
 * result leaves state untouched. The merge recomputes voltage and cell-spread status from the
 * current state and writes with a compareAndSet retry loop.
 */
package app.dashboard

import android.content.SharedPreferences
import app.split.PreferenceKeys
import app.trip.summary.InsightsManager
import app.workhelper.WorkHelpers

/**
 * 仪表盘电池统计加载。
 * 先用已有数据刷新，没有结果时重新加载；出错时不更新。
 * 成功后用 compareAndSet 循环写入界面状态。
 */
internal class BatteryStatsLambda(
    private val repository: InsightsViewModel,
    private val key: Int
) {
    suspend fun invoke() {
        val stats = run {
            runCatching {
                val mgr = repository.insightsManager
                val cached = mgr.cachedInsight(key)
                // A null refresh result still falls back to loadInsight, so with a cached entry
                // both calls can run.
                if (cached != null) mgr.refreshInsight(cached, key) ?: mgr.loadInsight(key) else mgr.loadInsight(key)
            }.getOrNull()
        } ?: return
        val m = repository.mutableState
        while (true) {
            val current = m.value
            val bl = WorkHelpers.batteryVoltageStatus(current.voltage12v)
            val vd = WorkHelpers.cellSpreadStatus(current.maxCellVoltage, current.minCellVoltage, current.batterySOC)
            // The overall alert is the worst of the stats level, the 12V status and the
            // cell-spread status.
            val overall = WorkHelpers.worstStatus(stats.level, bl, vd)
            val manager = repository.insightsManager
            val snapshotTag = InsightsManager.currentSnapshotTag()
            val preferences: SharedPreferences = manager.preferences()
            val suffix = manager.storageSuffix()
            // 只有偏好里已存过该快照时才记录标签
            val savedTag = if (preferences.contains(PreferenceKeys.snapshotKey(snapshotTag, key, suffix))) snapshotTag else null
            val next = current.copy(
                insightSummary = stats.summary, insightDetail = stats.detail,
                insightItems = stats.items, insightNotes = stats.notes,
                batteryLevelAlert = stats.level, worstBatteryAlert = overall,
                savedSnapshotTag = savedTag, insightKey = key
            )
            // If another writer changed the state after it was read, compareAndSet fails and the
            // loop rebuilds next from the newer value.
            if (m.compareAndSet(current, next)) break
        }
    }
}
