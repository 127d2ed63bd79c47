package app.syrara

import android.util.Log
import android.view.accessibility.AccessibilityNodeInfo

/**
 * What one read of a navigator window gave: [Guidance] (the turn card's values), the navigator
 * without guidance ([AccessibilityGuidanceSource]), or a window that is not a navigator's
 * ([NotificationGuidanceSource]: its guidance comes from the notifications).
 */
abstract class NavInfoReader {
    companion object {
        private const val TAG = "NavA11yFeed"
        private const val MAX_NODES = 600
        private const val MAX_DEPTH = 40

        /** Time of the last navigator event handled; reads are throttled to one every 500 ms. */
        @Volatile @JvmStatic var lastSeenTime = 0L

        /** The navigator window was reachable on the last read. */
        @Volatile @JvmStatic var enabled = true

        /** Guidance is being read through the event source (window hidden). */
        @Volatile @JvmStatic var logEnabled = false

        @Volatile private var lastTreeLog = 0L

        private val distanceRe = Regex("^(\\d+(?:\\.\\d+)?)\\s*(公里|千米|km|米|m)$", RegexOption.IGNORE_CASE)
        private val totalDistRe = Regex("(\\d+(?:\\.\\d+)?)\\s*(公里|千米|km|米)", RegexOption.IGNORE_CASE)
        private val timeRe = Regex("(?:(\\d+)\\s*(?:小时|h))?\\s*(\\d+)\\s*(?:分钟|分|min)")
        private val speedLimitRe = Regex("限速\\s*(\\d{2,3})")
        private val roadSuffixRe = Regex(".{1,20}(路|街|道|大道|高速|快速路|公路|环线|桥|隧道|巷|胡同)$")

        private fun meters(value: String, unit: String): Int {
            val v = value.toDoubleOrNull() ?: return 0
            return if (unit == "米" || unit.equals("m", true)) v.toInt() else (v * 1000).toInt()
        }

        /** Texts (text, then content description) of the tree under [root], depth first. */
        private fun collect(root: AccessibilityNodeInfo, out: MutableList<Pair<String, String?>>) {
            fun visit(node: AccessibilityNodeInfo, depth: Int) {
                if (out.size >= MAX_NODES || depth > MAX_DEPTH) return
                val id = node.viewIdResourceName
                node.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { out += it to id }
                node.contentDescription?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { out += it to id }
                for (i in 0 until node.childCount) {
                    val child = runCatching { node.getChild(i) }.getOrNull() ?: continue
                    try {
                        visit(child, depth + 1)
                    } finally {
                        runCatching { child.recycle() }
                    }
                }
            }
            visit(root, 0)
        }

        /** Reads the turn card of a navigator window. The caller keeps ownership of [root]. */
        @JvmStatic
        fun parse(root: AccessibilityNodeInfo): NavInfoReader {
            val pkg = root.packageName?.toString()
            if (pkg == null || pkg !in NavAppPackages.amapAndBaiduPackages) return NotificationGuidanceSource.INSTANCE
            val texts = ArrayList<Pair<String, String?>>()
            collect(root, texts)

            var maneuver = 0
            var distance = 0
            var road = ""
            var eta = 0
            var total = 0
            var limit = 0
            for ((text, id) in texts) {
                val idLower = id?.lowercase() ?: ""
                if (limit == 0) {
                    val m = speedLimitRe.find(text)
                    if (m != null) limit = m.groupValues[1].toInt()
                    else if (idLower.contains("limit")) limit = text.toIntOrNull()?.takeIf { it in 5..150 } ?: 0
                }
                val dist = distanceRe.find(text)
                if (dist != null) {
                    if (distance == 0) distance = meters(dist.groupValues[1], dist.groupValues[2])
                    continue
                }
                // "剩余 12.5公里 25分钟" and the like: what is left of the route.
                val time = timeRe.find(text)
                if (time != null) {
                    if (eta == 0) {
                        val h = time.groupValues[1].toIntOrNull() ?: 0
                        eta = (h * 60 + time.groupValues[2].toInt()) * 60
                    }
                    if (total == 0) totalDistRe.find(text)?.let { total = meters(it.groupValues[1], it.groupValues[2]) }
                    continue
                }
                if (maneuver == 0) maneuver = ManeuverKeywords.classify(text)
                if (road.isEmpty()) {
                    val entering = text.substringAfter("进入", "").trim()
                    road = when {
                        entering.isNotEmpty() -> entering
                        roadSuffixRe.matches(text) && ManeuverKeywords.classify(text) == 0 -> text
                        else -> ""
                    }
                }
            }
            if (maneuver == 0 && distance == 0 && road.isEmpty()) return AccessibilityGuidanceSource.INSTANCE
            return Guidance(SyraRa(maneuver, distance, road, eta, total, limit))
        }

        /** Logs the guidance read, with the window's texts at most every 10 s. */
        @JvmStatic
        fun logNavTree(root: AccessibilityNodeInfo, text: String, now: Long) {
            Log.d(TAG, "guidance: $text")
            if (now - lastTreeLog < 10_000L) return
            lastTreeLog = now
            val texts = ArrayList<Pair<String, String?>>()
            runCatching { collect(root, texts) }
            Log.d(TAG, "tree ${root.packageName}: " + texts.joinToString(" | ") { it.first })
        }
    }
}
