package app.automation

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.cover.ActionReceiver
import app.automation.model.AutomationAction
import app.automation.model.TimelineEntry
import app.cluster.ClusterProjectionHelper
import app.cluster.DisplayMode
import app.cluster.HelperEntryPoint
import app.device.register.HelperClient
import app.split.Active
import app.util.buildVoiceReply
import app.split.SidePosition
import app.split.SplitPair
import app.split.SplitPreferences
import app.split.SplitSessionManager
import com.fenvevia.norririx.helper.HelperBinderProtocol
import app.trip.summary.DiParsData
import com.fenvevia.norririx.data.local.dao.RuleDao
import com.fenvevia.norririx.data.local.dao.RuleLogDao
import com.fenvevia.norririx.data.local.entity.RuleEntity
import com.fenvevia.norririx.data.local.entity.RuleLogEntity
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs the automation rules: on each tracking tick ([onTick]) and on key or widget-button
 * presses ([trigger]) it checks the enabled rules, runs the actions of those that fire, logs each
 * run and updates the rule's count and last time. Rules with confirmBeforeExecute first post a
 * notification; its confirm/cancel broadcasts resolve [pending].
 */
@Singleton
class AutomationEngine @Inject constructor(
    @ApplicationContext val context: Context,
    val ruleDao: RuleDao,
    val ruleLogDao: RuleLogDao,
    val networkMonitor: NetworkAvailMonitor,
    val helperClient: HelperClient,
    val splitSessionManager: SplitSessionManager,
    val dispatcher: VoiceCommandChannel,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Rules waiting for the user's confirmation, by notification id. */
    val pending: MutableMap<Int, PendingAction> = ConcurrentHashMap()

    /** Key codes bound by enabled steering_key triggers; null until the rules are first read. */
    val steeringKeys = MutableStateFlow<Set<Int>?>(null)
    val boundKeyCodes: MutableStateFlow<Set<Int>?> get() = steeringKeys

    /** How long a confirmation waits for the user before it expires. */
    @Volatile var confirmTimeoutMs = CONFIRM_TIMEOUT_MS

    private val lastMatched = ConcurrentHashMap<Long, Boolean>()
    private val firedInSession = ConcurrentHashMap<Long, Long>()
    private val notifIds = AtomicInteger(7000)
    private var lastNetworkEdgeSeen = 0L
    @Volatile private var serviceStartPending = true

    init {
        scope.launch { loadRulesCoroutine() }
        networkMonitor.register()
        // The notification's confirm and cancel buttons come back here (not exported).
        val filter = IntentFilter().apply {
            addAction(ACTION_CONFIRM)
            addAction(ACTION_CANCEL)
        }
        ContextCompat.registerReceiver(context, ActionReceiver(this, 1), filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /** Evaluates the enabled rules against one tracking tick. */
    fun onTick(data: DiParsData?, sessionId: Long?) {
        if (data != null) {
            lastData = data
            lastSessionId = sessionId
        }
        val edge = networkMonitor.lastEdgeTime
        val networkEdge = edge > lastNetworkEdgeSeen
        lastNetworkEdgeSeen = edge
        val serviceStart = serviceStartPending
        serviceStartPending = false
        scope.launch {
            for (rule in ruleDao.getAllList()) {
                if (!rule.enabled) continue
                val triggers = TimelineEntry.listFromJson(rule.triggers)
                // Rules with a key or button trigger fire only through trigger().
                if (triggers.isEmpty() || triggers.any { it.sType == "steering_key" || it.sType == "button_press" }) continue
                val matched = matches(rule, triggers, data) { t ->
                    when (t.sType) {
                        "network_available" -> networkEdge
                        "service_start" -> serviceStart
                        else -> false
                    }
                }
                val was = lastMatched.put(rule.id, matched) ?: false
                // A rule fires when its condition becomes true, not on every tick it stays true.
                if (matched && !was) fire(rule, triggers, data, sessionId)
            }
        }
    }

    /**
     * Fires the enabled rules having a trigger of [kind] ("steering_key", "button_press") with
     * [value]; their other triggers are checked against the latest tick. Returns how many fired.
     */
    suspend fun trigger(kind: String, value: String): Int {
        var fired = 0
        for (rule in ruleDao.getAllList()) {
            if (!rule.enabled) continue
            val triggers = TimelineEntry.listFromJson(rule.triggers)
            if (triggers.none { it.sType == kind && it.value == value }) continue
            val data = lastData
            val matched = matches(rule, triggers, data) { t -> t.sType == kind && t.value == value }
            if (matched && fire(rule, triggers, data, lastSessionId)) fired++
        }
        Log.i("AutomationEngine", "trigger $kind=$value matched=$fired")
        return fired
    }

    @Volatile private var lastData: DiParsData? = null
    @Volatile private var lastSessionId: Long? = null

    private fun matches(rule: RuleEntity, triggers: List<TimelineEntry>, data: DiParsData?, event: (TimelineEntry) -> Boolean): Boolean {
        val results = triggers.map { t -> evaluateTrigger(t, data, event) }
        return if (rule.triggerLogic == "OR") results.any { it } else results.all { it }
    }

    private fun evaluateTrigger(t: TimelineEntry, data: DiParsData?, event: (TimelineEntry) -> Boolean): Boolean =
        when (t.sType) {
            "param" -> compareParam(t, data)
            "time_range" -> inTimeRange(t.value)
            "time_of_day" -> {
                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                t.value == "NIGHT" && (hour >= 20 || hour < 6)
            }
            else -> event(t)
        }

    /** Compares the DiParsData field named by the trigger key (PascalCase) with its value. */
    private fun compareParam(t: TimelineEntry, data: DiParsData?): Boolean {
        if (data == null) return false
        val raw = try {
            DiParsData::class.java.getMethod("get" + t.key).invoke(data)
        } catch (e: Exception) {
            null
        } ?: return false
        val actual = (raw as? Number)?.toDouble() ?: return false
        val expected = t.value.toDoubleOrNull() ?: return false
        return when (t.operator) {
            ">" -> actual > expected
            ">=" -> actual >= expected
            "<" -> actual < expected
            "<=" -> actual <= expected
            "!=" -> actual != expected
            else -> actual == expected
        }
    }

    /** time_range value: JSON {from:"HH:mm", to:"HH:mm", days:[1..7]} (1 = Monday). */
    private fun inTimeRange(json: String): Boolean = try {
        val o = JSONObject(json)
        val cal = Calendar.getInstance()
        val now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
        val from = minutes(o.optString("from", "00:00"))
        val to = minutes(o.optString("to", "23:59"))
        val days = o.optJSONArray("days")
        val today = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        val dayOk = days == null || days.length() == 0 || (0 until days.length()).any { days.optInt(it) == today }
        val timeOk = if (from <= to) now in from..to else now >= from || now <= to
        dayOk && timeOk
    } catch (e: Exception) {
        false
    }

    private fun minutes(hhmm: String): Int {
        val parts = hhmm.split(":")
        return (parts.getOrNull(0)?.toIntOrNull() ?: 0) * 60 + (parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }

    /** Applies cooldown, park and once-per-trip rules, then confirms or runs. */
    private suspend fun fire(rule: RuleEntity, triggers: List<TimelineEntry>, data: DiParsData?, sessionId: Long?): Boolean {
        val now = System.currentTimeMillis()
        val last = rule.lastTriggered
        if (last != null && now - last < rule.cooldownSeconds * 1000L) return false
        if (rule.requirePark && !((data?.gear == 1) || (data?.speed ?: 0) == 0 && data != null)) return false
        if (rule.fireOncePerTrip && sessionId != null && firedInSession[rule.id] == sessionId) return false
        if (sessionId != null) firedInSession[rule.id] = sessionId
        val actions = AutomationAction.listFromJson(rule.actions)
        val snapshot = triggers.joinToString("; ") { it.name.ifEmpty { "${it.key} ${it.operator} ${it.value}" } }
        if (rule.confirmBeforeExecute) {
            askConfirmation(rule, actions, snapshot)
        } else {
            evaluateRule(rule, actions, snapshot, data)
        }
        return true
    }

    private fun askConfirmation(rule: RuleEntity, actions: List<AutomationAction>, snapshot: String) {
        val notifId = notifIds.incrementAndGet()
        val item = PendingAction(rule, actions, snapshot, System.currentTimeMillis(), notifId)
        pending[notifId] = item
        val nm = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Automation", NotificationManager.IMPORTANCE_HIGH))
        fun action(name: String, code: Int): PendingIntent = PendingIntent.getBroadcast(
            context, notifId * 2 + code,
            Intent(name).setPackage(context.packageName).putExtra("notif_id", notifId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val n = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(rule.name)
            .setContentText(snapshot)
            .setAutoCancel(true)
            .addAction(0, context.getString(android.R.string.ok), action(ACTION_CONFIRM, 0))
            .addAction(0, context.getString(android.R.string.cancel), action(ACTION_CANCEL, 1))
            .build()
        nm.notify(notifId, n)
        // An unanswered confirmation expires and is logged as a timeout.
        scope.launch {
            delay(confirmTimeoutMs)
            val expired = pending.remove(notifId) ?: return@launch
            nm.cancel(notifId)
            timeoutLogCoroutine(expired)
        }
    }

    /** Runs the actions in order, logs the run and updates the rule's count and last time. */
    suspend fun evaluateRule(rule: RuleEntity, actions: List<AutomationAction>, snapshot: String, d: DiParsData?) {
        val firedAt = System.currentTimeMillis()
        val results = JSONArray()
        var success = true
        for (a in actions) {
            val error = try {
                runAction(a, d)
            } catch (e: Exception) {
                e.message ?: e.javaClass.simpleName
            }
            if (error != null) success = false
            results.put(JSONObject().put("type", a.type).put("label", a.label).put("result", error ?: "ok"))
        }
        if (rule.playSound) playSound()
        ruleLogDao.insert(RuleLogEntity(ruleId = rule.id, ruleName = rule.name, firedAt = firedAt, trigger = snapshot, actionsJson = results.toString(), success = success))
        val current = ruleDao.getById(rule.id) ?: rule
        ruleDao.update(current.copy(triggerCount = current.triggerCount + 1, lastTriggered = firedAt))
        Log.i("AutomationEngine", "Rule '${rule.name}' ran ${actions.size} action(s), success=$success")
    }

    /** Runs one action; returns null on success or the reason it failed. */
    private suspend fun runAction(a: AutomationAction, d: DiParsData?): String? {
        val p = a.params
        return when (a.type) {
            "delay" -> { delay(p?.toLongOrNull() ?: 0L); null }
            "notification", "notification_sound", "notification_silent" -> {
                val o = json(p)
                notifyUser(o.optString("title"), o.optString("text"), a.type)
                null
            }
            "media_volume" -> {
                val am = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                when (p) {
                    "mute" -> am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
                    "unmute" -> am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
                    else -> am.setStreamVolume(AudioManager.STREAM_MUSIC, p?.toIntOrNull() ?: return "bad volume", 0)
                }
                null
            }
            "app_launch" -> {
                val pkg = json(p).optString("packageName")
                val intent = context.packageManager.getLaunchIntentForPackage(pkg) ?: return "not installed: $pkg"
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                null
            }
            "call" -> {
                val o = json(p)
                val uri = Uri.parse("tel:" + o.optString("phone").trim())
                val intent = Intent(if (o.optBoolean("autoDial", false)) Intent.ACTION_CALL else Intent.ACTION_DIAL, uri)
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                null
            }
            "url" -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(json(p).optString("url").trim()))
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                null
            }
            "hotspot" -> {
                val on = p == "1"
                if (helperClient.callBoolean(HelperBinderProtocol.TX_SET_HOTSPOT) { it.writeInt(if (on) 1 else 0) }) null else "hotspot failed"
            }
            "param" -> {
                // Command texts go through the same driving guard as texts sent by hand.
                buildVoiceReply(d, a.command)?.let { return it }
                dispatcher.sendMessage(a.command).exceptionOrNull()?.let { it.message ?: "failed" }
            }
            "split_screen" -> {
                val o = json(p)
                val side = if (o.optString("side") == "left") SidePosition.LEFT else SidePosition.RIGHT
                splitSessionManager.runRequest(SplitPair(o.optString("narrow"), o.optString("wide"), side))
                null
            }
            "split_screen_close" -> { splitSessionManager.closeSession(); null }
            "split_screen_toggle" -> {
                if (splitSessionManager.state.value is Active) {
                    splitSessionManager.closeSession()
                } else {
                    val pair = SplitPreferences(context).getBounds() ?: return "no split pair"
                    splitSessionManager.runRequest(pair)
                }
                null
            }
            "cluster_projection" -> {
                // "1" projects the chosen app on the cluster (as the star key does), "0" ends it.
                val ep = EntryPointAccessors.fromApplication(context, HelperEntryPoint::class.java)
                val mode = if (p == "0") DisplayMode.OFF else DisplayMode.FULLSCREEN
                ClusterProjectionHelper.applyMode(context, mode, ep.helperClient(), ep.helperBootstrap(), "automation")
                null
            }
            // "sentry" stays here: the tree names nothing that reaches the car's sentry mode.
            else -> "unavailable: ${a.type}"
        }
    }

    private fun json(s: String?): JSONObject = try { JSONObject(s ?: "{}") } catch (e: Exception) { JSONObject() }

    private fun notifyUser(title: String, text: String, type: String) {
        val nm = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Automation", NotificationManager.IMPORTANCE_HIGH))
        val b = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
        if (type == "notification_silent") b.setSilent(true)
        if (type == "notification_sound") b.setDefaults(NotificationCompat.DEFAULT_SOUND)
        nm.notify(notifIds.incrementAndGet(), b.build())
    }

    private fun playSound() {
        try {
            RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
        } catch (e: Exception) {
            Log.w("AutomationEngine", "sound failed: ${e.message}")
        }
    }

    companion object {
        const val CHANNEL_ID = "automation"
        const val ACTION_CONFIRM = "com.fenvevia.norririx.AUTOMATION_CONFIRM"
        const val ACTION_CANCEL = "com.fenvevia.norririx.AUTOMATION_CANCEL"
        const val CONFIRM_TIMEOUT_MS = 60_000L
    }
}
