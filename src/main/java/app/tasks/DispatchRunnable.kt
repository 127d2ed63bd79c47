package app.tasks

import android.app.Notification
import app.cluster.AppHelpers
import app.cluster.MenuServiceProbe
import app.dp.DpUtils
import app.futures.ResultFuture
import app.logging.WorkLog
import app.syrara.ManeuverKeywords
import app.syrara.NavAppPackages
import app.syrara.SyraRaHub
import app.syrara.RichUpdate
import app.navi.lane.NaviParser
import app.navi.lane.NaviTextParser
import app.navi.lane.RichNaviInfo
import app.split.IdResolver
import app.workhelper.WorkHelperItem
import app.workhelper.WorkHelperTask
import com.fenvevia.norririx.media.MediaSessionListenerService
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runnable that performs one of three background jobs selected by [kind]:
 * loading the emoji font, turning a navigation notification into a guidance
 * update, or finishing a work item and notifying its listeners.
 */
class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    /**
     * Picks the job from kind: 0 loads the emoji font, 1 handles a notification, and any other
     * value finishes a work item. Each job casts first, second and third to its own types, so
     * arguments that do not match the kind throw ClassCastException when run.
     */
    override fun run() {
        when (kind) {
            KIND_EMOJI_LOAD -> runEmojiLoad()
            KIND_MEDIA_NOTIF -> runMediaNotif()
            else -> runWorkHelper()
        }
    }

    /**
     * Loads the emoji font metadata on [ThreadPoolExecutor]; on failure the error
     * is reported and the executor is shut down.
     */
    private fun runEmojiLoad() {
        val menuService = first as MenuServiceProbe
        val dp = second as DpUtils
        val executor = third as ThreadPoolExecutor
        try {
            val config: FontRequestEmojiCompatConfig? = AppHelpers.createEmojiCompatConfig(menuService.context)
            if (config == null) {
                throw RuntimeException("EmojiCompat font provider not available on this device.")
            }
            // The same handler object is cast to both FontRequester and OverlayView, so it must be
            // both types or the cast fails and the catch below runs.
            val req: FontRequester = config.handler as FontRequester
            val owner: OverlayView = config.handler as OverlayView
            // The executor is stored on the owner under its lock before load starts.
            synchronized(owner.lock) { owner.executor = executor }
            req.load(SettingCategory(dp, executor))
        } catch (t: Throwable) {
            // This catch covers the missing-config exception, failed casts and errors thrown by
            // load. The executor is shut down only on this path.
            dp.reportError(t)
            executor.shutdown()
        }
    }

    /**
     * Turns a navigation app's notification into a guidance update, using the
     * parsed navigation info when available and the notification texts and
     * small icon otherwise.
     */
    private fun runMediaNotif() {
        val svc = first as MediaSessionListenerService
        val notif = second as Notification
        val ownerPkg = third as String

        val extras = notif.extras
        val t1: String? = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val t2: String? = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        val t3: String? = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString()

        // The package context is fetched once and reused by the parser and the small-icon lookup
        // below.
        val cachedPkgCtx = svc.getPackageContext(ownerPkg)

        // Any exception from the parser becomes null, which sends control to the text-and-icon
        // fallback branch.
        val naviInfo: RichNaviInfo? = runCatching {
            NaviParser.parse(svc, notif, ownerPkg, cachedPkgCtx)
        }.getOrNull()

        if (naviInfo != null) {
            // Parsed info is used only if at least one field carries data. Otherwise nothing is
            // sent, and the fallback branch does not run either.
            if (naviInfo.maneuverGaode != null || naviInfo.distToManeuverM > 0 || naviInfo.totalDistM > 0 ||
                naviInfo.road.isNotEmpty() || naviInfo.cameraAlert.isNotEmpty()
            ) {
                // lastActive is reset to 0 before the update is pushed, in both branches.
                svc.notificationLane?.lastActive = 0L
                val maneuver = naviInfo.maneuverGaode
                    ?: ManeuverKeywords.classify(naviInfo.guide)
                // When the parsed total time is 0 or negative, the sub-text is parsed as a
                // duration. A null sub-text is parsed as an empty string.
                val remainingSec = if (naviInfo.totalTimeSec <= 0)
                    NaviTextParser.parseDurationSeconds(t3 ?: "") else naviInfo.totalTimeSec
                // The notification text is used as road name unless it looks like a distance or a maneuver
                var road = t2?.trim() ?: ""
                // A text that is blank, reads as a distance, or classifies to a non-zero maneuver
                // code is rejected as a road name.
                if (road.isEmpty() || NaviTextParser.isDistanceText(road) ||
                    ManeuverKeywords.isManeuverText(road) || ManeuverKeywords.classify(road) != 0
                ) {
                    road = ""
                }
                // Distance comes from the parsed value when it is positive, then from the title,
                // then 0. For example, a parsed distance of 0 with an unparseable title gives 0.
                val distM = if (naviInfo.distToManeuverM > 0) naviInfo.distToManeuverM
                    else NaviTextParser.parseDistanceMeters(t1 ?: "") ?: 0
                if (road.isEmpty()) {
                    // The parsed road is the second choice. It is filtered like the text, except
                    // that the isManeuverText check is not applied.
                    road = naviInfo.road
                    if (road.isEmpty() || NaviTextParser.isDistanceText(road) || ManeuverKeywords.classify(road) != 0) {
                        road = ""
                    }
                }
                // cameraIsCamera is true here, while the fallback branch always sends false.
                val update = RichUpdate(
                    maneuverGaode = maneuver,
                    distM = distM,
                    road = road,
                    remainingSec = remainingSec,
                    remainingDistM = naviInfo.totalDistM,
                    maneuverPng = naviInfo.maneuverPng,
                    cameraAlert = naviInfo.cameraAlert,
                    cameraDistM = naviInfo.cameraDistM,
                    cameraIconPng = naviInfo.cameraIconPng,
                    cameraIsCamera = true
                )
                SyraRaHub.updateFromNotification(update)
            }
        } else {
            val now = System.currentTimeMillis()
            // Expires guidance that is older than the current time allows and returns the guidance
            // state. That state is used below to suppress the maneuver for known apps.
            val guidance = SyraRaHub.expireStaleGuidance(now)

            val iconPng: String = runCatching {
                // The small icon's resource id is resolved through the package-context function
                // and cast to String. Any failure or missing icon yields an empty string.
                notif.smallIcon?.let { cachedPkgCtx.invoke(it.resId) as String? }
            }.getOrNull() ?: ""

            val isKnownNavApp = ownerPkg in NavAppPackages.yandexMapsPackages
            val gaodeGotManeuver = guidance.active && guidance.maneuverGaode > 0
            val title = t1 ?: ""
            val text = t2 ?: ""

            // Title and text are joined with a space so that a keyword in either one is
            // classified.
            var maneuver = ManeuverKeywords.classify(title + " " + text)
            if (maneuver == 0 && iconPng.isNotEmpty()) {
                // Falls back to the small icon's resource name
                val lower = iconPng.lowercase().removeSuffix(".xml")
                val byIcon = ManeuverKeywords.classify(lower)
                // The order of checks matters because the first match wins. For example,
                // "turn_hard_left" matches hard_left and gives 7 before the plain left check could
                // give 1. Likewise "uturn_right" gives 10 rather than 9 or 2.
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

            // Distance is taken from the text first, then the title, then defaults to 0.
            val distM = NaviTextParser.parseDistanceMeters(text)
                ?: NaviTextParser.parseDistanceMeters(title)
                ?: 0
            // The title is tested with matches, so the whole title must be a distance for the text
            // to become the road name. A title with any other words stays the road name.
            val road = when {
                title.matches(NaviTextParser.distanceKmPattern) -> text.trim()
                title.matches(NaviTextParser.distanceMPattern) -> text.trim()
                else -> title.trim()
            }
            // An absent sub-text parses as an empty string.
            val etaSec = NaviTextParser.parseDurationSeconds(t3 ?: "")

            // Skips the app-logo notification and navigator status texts that carry no distance
            val update: RichUpdate? = if (iconPng == "notifications_app_logo" ||
                (distM == 0 && road.contains("навигатор", ignoreCase = true))
            ) null else RichUpdate(
                maneuverGaode = if (isKnownNavApp && gaodeGotManeuver) 0 else maneuver,
                distM = distM,
                road = if (road.isNotEmpty() && road != "Навигатор запущен") road else "",
                remainingSec = etaSec,
                remainingDistM = 0,
                maneuverPng = null,
                cameraAlert = "",
                cameraDistM = 0,
                cameraIconPng = null,
                cameraIsCamera = false
            )
            // A null update changes nothing: lastActive is not reset and nothing is forwarded.
            update?.let {
                svc.notificationLane?.lastActive = 0L
                SyraRaHub.updateFromNotification(it)
            }
        }
    }

    /**
     * Removes the finished item from the running set and passes its result to
     * the listeners; an interrupted or failed future counts as `true`.
     */
    private fun runWorkHelper() {
        val helper = first as WorkHelperTask
        val future = second as ResultFuture<*>
        val item = third as WorkHelperItem
        // get blocks this thread until the future completes. Only InterruptedException and
        // ExecutionException are mapped to true.
        val outcome: Boolean = try {
            future.get() as Boolean
        } catch (e: InterruptedException) {
            true
        } catch (e: ExecutionException) {
            true
        }

        // The running-set update and the listener calls both happen while helper.lock is held.
        synchronized(helper.lock) {
            // The generational id is built from the item's workSpecId, and its workSpecId is the
            // key into the running set.
            val genId = IdResolver.toGenerationalId(item.workSpecId)
            val wsId = genId.workSpecId
            // The identity check removes the entry only if it is still this exact item. A
            // different item registered under the same id is left in place.
            if (helper.getRunning(wsId) === item) {
                helper.removeRunning(wsId)
            }
            // The instance is only obtained here; nothing is written to it
            WorkLog.get()
            // Every listener receives the same generational id and outcome, in the order the
            // listeners are iterated.
            for (listener in helper.listeners) {
                listener.onCompleted(genId, outcome)
            }
        }
    }

    companion object {
        /**
         * Values checked by run. Any kind other than these two selects the work-helper job.
         */
        const val KIND_EMOJI_LOAD = 0
        const val KIND_MEDIA_NOTIF = 1
    }
}
