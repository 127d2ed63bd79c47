package app.tasks

import android.app.Notification
import app.navi.lane.NaviParser
import app.navi.lane.NaviTextParser
import app.navi.lane.RichNaviInfo
import app.syrara.ManeuverKeywords
import app.syrara.NavAppPackages
import app.syrara.RichUpdate
import app.syrara.SyraRaHub
import com.fenvevia.norririx.media.MediaSessionListenerService

/**
 * The app kind of DispatchRunnable.kt (which stays out of the build for its library kinds):
 * turning a navigation notification into a guidance update.
 */
class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            KIND_MEDIA_NOTIF -> runMediaNotif()
        }
    }

    private fun runMediaNotif() {
        val svc = first as MediaSessionListenerService
        val notif = second as Notification
        val ownerPkg = third as String

        val extras = notif.extras
        val t1: String? = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val t2: String? = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        val t3: String? = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString()

        // Fetched once and shared by the parser and the icon name lookup.
        val cachedPkgCtx = svc.getPackageContext(ownerPkg)

        val naviInfo: RichNaviInfo? = runCatching {
            NaviParser.parse(svc, notif, ownerPkg, cachedPkgCtx)
        }.getOrNull()

        if (naviInfo != null) {
            // Parsed info produces an update only if it carries a maneuver, a positive distance, a
            // road or a camera alert. Otherwise nothing is sent, and the text fallback below is
            // not tried either.
            if (naviInfo.maneuverGaode != null || naviInfo.distToManeuverM > 0 || naviInfo.totalDistM > 0 ||
                naviInfo.road.isNotEmpty() || naviInfo.cameraAlert.isNotEmpty()
            ) {
                svc.notificationLane?.lastActiveMillis = 0L
                val maneuver = naviInfo.maneuverGaode
                    ?: ManeuverKeywords.classify(naviInfo.instruction)
                // A non-positive parsed total time falls back to the sub-text, parsed as an empty
                // string when absent.
                val remainingSec = if (naviInfo.remainingTimeSec <= 0)
                    NaviTextParser.parseDurationSeconds(t3 ?: "") else naviInfo.remainingTimeSec
                // The notification text is used as road name unless it looks like a distance or a maneuver
                var road = t2?.trim() ?: ""
                if (road.isEmpty() || NaviTextParser.isDistanceText(road) ||
                    ManeuverKeywords.isManeuverText(road) || ManeuverKeywords.classify(road) != 0
                ) {
                    road = ""
                }
                // Uses the parsed distance when positive, else the distance found in the title,
                // else 0.
                val distM = if (naviInfo.distToManeuverM > 0) naviInfo.distToManeuverM
                    else NaviTextParser.parseDistanceMeters(t1 ?: "") ?: 0
                // The parsed road is only the second choice and gets the same filter, except the
                // isManeuverText check.
                if (road.isEmpty()) {
                    road = naviInfo.road
                    if (road.isEmpty() || NaviTextParser.isDistanceText(road) || ManeuverKeywords.classify(road) != 0) {
                        road = ""
                    }
                }
                val update = RichUpdate(
                    maneuverGaode = maneuver,
                    distanceMeters = distM,
                    road = road,
                    etaSeconds = remainingSec,
                    totalDistMeters = naviInfo.totalDistM,
                    maneuverPng = naviInfo.maneuverPng,
                    cameraAlert = naviInfo.cameraAlert,
                    cameraDistanceMeters = naviInfo.cameraDistanceM,
                    cameraIconPng = naviInfo.cameraIconPng,
                    applyCamera = true
                )
                SyraRaHub.updateFromNotification(update)
            }
        } else {
            val now = System.currentTimeMillis()
            // Stale guidance is expired before it is read, so the active flag reflects the state
            // at now.
            val guidance = SyraRaHub.INSTANCE.expireStaleGuidance(now)

            // A failed lookup or null result leaves iconPng empty, which disables the icon
            // fallback.
            val iconPng: String = runCatching {
                notif.smallIcon?.let { cachedPkgCtx.invoke(it.resId) as String? }
            }.getOrNull() ?: ""

            val isKnownNavApp = ownerPkg in NavAppPackages.yandexMapsPackages
            // For the listed packages, a maneuver already held by active guidance wins: the
            // text-derived maneuver is then sent as 0.
            val gaodeGotManeuver = guidance.active && guidance.maneuverGaode > 0
            val title = t1 ?: ""
            val text = t2 ?: ""

            var maneuver = ManeuverKeywords.classify(title + " " + text)
            if (maneuver == 0 && iconPng.isNotEmpty()) {
                // Falls back to the small icon's resource name
                val lower = iconPng.lowercase().removeSuffix(".xml")
                val byIcon = ManeuverKeywords.classify(lower)
                // Order matters: the exact map lookup comes before the substring tests, and
                // specific names come before general ones, so "hard_left" or "uturn_right" is not
                // caught by the plain "left", "right" or "uturn" tests. For example,
                // "ic_hard_left.xml" becomes "ic_hard_left" and, if the classifier and map give
                // nothing, yields 7, not 1.
                maneuver = if (byIcon != 0) byIcon else ManeuverKeywords.keywordMap[lower] ?: when {
                    lower.contains("straight") || lower.contains("go_ahead") -> 11
                    lower.contains("hard_left") -> 7
                    lower.contains("hard_right") -> 8
                    lower.contains("slight_left") -> 3
                    lower.contains("slight_right") -> 4
                    lower.contains("uturn_right") || lower.contains("right_uturn") -> 10
                    lower.contains("uturn") -> 9
                    lower.contains("fork_left") -> 3
                    lower.contains("fork_right") -> 4
                    lower.contains("exit_left") -> 7
                    lower.contains("exit_right") -> 8
                    lower.contains("roundabout") -> 13
                    lower.contains("finish") ||
                        lower.contains("arrive") ||
                        lower.contains("destination") -> 48
                    lower.contains("ferry") -> 46
                    lower.contains("left") -> 1
                    lower.contains("right") -> 2
                    lower.contains("forward") || lower.contains("ahead") -> 11
                    else -> 0
                }
            }

            val distM = NaviTextParser.parseDistanceMeters(text)
                ?: NaviTextParser.parseDistanceMeters(title)
                ?: 0
            // When the title is only a distance, the road name is taken from the text; otherwise
            // the title is the road.
            val road = when {
                title.matches(NaviTextParser.distanceKmPattern) -> text.trim()
                title.matches(NaviTextParser.distanceMPattern) -> text.trim()
                else -> title.trim()
            }
            val etaSec = NaviTextParser.parseDurationSeconds(t3 ?: "")

            // Skips the app-logo notification and navigator status texts that carry no distance
            val update: RichUpdate? = if (iconPng == "notifications_app_logo" ||
                (distM == 0 && road.contains("навигатор", ignoreCase = true))
            ) null else RichUpdate(
                maneuverGaode = if (isKnownNavApp && gaodeGotManeuver) 0 else maneuver,
                distanceMeters = distM,
                road = if (road.isNotEmpty() && road != "Навигатор запущен") road else "",
                etaSeconds = etaSec,
                totalDistMeters = 0,
                maneuverPng = null,
                cameraAlert = "",
                cameraDistanceMeters = 0,
                cameraIconPng = null,
                applyCamera = false
            )
            update?.let {
                svc.notificationLane?.lastActiveMillis = 0L
                SyraRaHub.updateFromNotification(it)
            }
        }
    }

    companion object {
        const val KIND_MEDIA_NOTIF = 1
    }
}
