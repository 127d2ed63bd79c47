package app.navi.lane

import android.app.Notification
import android.content.Context
import app.blindspot.BranchFunction
import app.syrara.ManeuverKeywords
import lane.NotificationParser

/**
 * Reads a navigator's custom notification (its RemoteViews texts) into [RichNaviInfo]: the turn
 * and its distance, the next road, what is left of the route and a speed-camera alert.
 */
object NaviParser {
    private val distanceRe = Regex("(\\d+(?:\\.\\d+)?)\\s*(公里|千米|km|米|m)(?![a-z])", RegexOption.IGNORE_CASE)
    private val timeRe = Regex("(?:(\\d+)\\s*(?:小时|h))?\\s*(\\d+)\\s*(?:分钟|分|min)")
    private val arrivalRe = Regex("\\b([01]?\\d|2[0-3]):([0-5]\\d)\\b")
    private val roadSuffixRe = Regex(".{1,20}(路|街|道|大道|高速|快速路|公路|环线|桥|隧道|巷|胡同)$")
    private val cameraWords = listOf("测速", "电子眼", "摄像", "监控", "闯红灯")

    private fun meters(m: MatchResult): Int {
        val v = m.groupValues[1].toDoubleOrNull() ?: return 0
        val unit = m.groupValues[2]
        return if (unit == "米" || unit.equals("m", true)) v.toInt() else (v * 1000).toInt()
    }

    /** Null when the notification has no RemoteViews texts, or none of them is guidance. */
    @JvmStatic
    fun parse(context: Context, n: Notification, pkg: String, res: BranchFunction): RichNaviInfo? {
        val texts = NotificationParser.extractTexts(NotificationParser.remoteViewsOf(n, "bigContentView"), res) +
            NotificationParser.extractTexts(NotificationParser.remoteViewsOf(n, "contentView"), res)
        if (texts.isEmpty()) return null
        var instruction = ""
        var road = ""
        var dist = 0
        var total = 0
        var remaining = 0
        var arrival = ""
        var camera = ""
        var cameraDist = 0
        for (t in texts) {
            if (cameraWords.any { t.contains(it) }) {
                if (camera.isEmpty()) {
                    camera = t
                    distanceRe.find(t)?.let { cameraDist = meters(it) }
                }
                continue
            }
            val time = timeRe.find(t)
            if (time != null) {
                if (remaining == 0) remaining = ((time.groupValues[1].toIntOrNull() ?: 0) * 60 + time.groupValues[2].toInt()) * 60
                if (total == 0) distanceRe.find(t)?.let { total = meters(it) }
                continue
            }
            if (arrival.isEmpty() && (t.contains("到达") || t.contains("预计"))) arrivalRe.find(t)?.let { arrival = it.value }
            if (instruction.isEmpty() && ManeuverKeywords.classify(t) != 0) instruction = t
            if (dist == 0) distanceRe.find(t)?.let { dist = meters(it) }
            if (road.isEmpty()) {
                val entering = t.substringAfter("进入", "").trim()
                if (entering.isNotEmpty()) road = entering
                else if (roadSuffixRe.matches(t) && ManeuverKeywords.classify(t) == 0) road = t
            }
        }
        if (instruction.isEmpty() && road.isEmpty() && dist == 0 && total == 0 && camera.isEmpty()) return null
        val code = ManeuverKeywords.classify(instruction)
        return RichNaviInfo(
            instruction = instruction,
            road = road,
            distToManeuverM = dist,
            totalDistM = total,
            arrivalTime = arrival,
            remainingTimeSec = remaining,
            cameraAlert = camera,
            cameraDistanceM = cameraDist,
            cameraIconPng = null,
            maneuverGaode = if (code != 0) code else null,
        )
    }
}
