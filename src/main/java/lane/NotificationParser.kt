package lane

import android.app.Notification
import android.widget.RemoteViews
import app.blindspot.BranchFunction
import app.navi.lane.Parsed
import app.syrara.ManeuverKeywords

/**
 * Structured read of a navigation notification: the maneuver word, the distance, the street and
 * the big texts from its extras and RemoteViews texts.
 */
object NotificationParser {
    private val distanceRe = Regex("(\\d+(?:\\.\\d+)?)\\s*(公里|千米|km|米|m)(?![a-z])", RegexOption.IGNORE_CASE)

    /** Null when the notification carries no text at all. */
    @JvmStatic
    fun parse(n: Notification, res: BranchFunction): Parsed? {
        val extras = n.extras
        val texts = ArrayList<String>()
        for (key in listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_SUB_TEXT, Notification.EXTRA_BIG_TEXT)) {
            extras.getCharSequence(key)?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { texts += it }
        }
        texts += extractTexts(remoteViewsOf(n, "bigContentView"), res)
        if (texts.isEmpty()) return null
        val maneuver = texts.firstOrNull { ManeuverKeywords.classify(it) != 0 }
        // The small icon's resource name, when the icon names a maneuver.
        val iconName = runCatching { n.smallIcon?.let { res.invoke(it.resId) as String? } }.getOrNull()
        val maneuverResource = iconName?.takeIf { ManeuverKeywords.classify(it) != 0 || ManeuverKeywords.keywordMap.containsKey(it) }
        val distance = texts.firstNotNullOfOrNull { distanceRe.find(it)?.value }
        val street = texts.firstNotNullOfOrNull { t -> t.substringAfter("进入", "").trim().takeIf { it.isNotEmpty() } }
        val bigTexts = ArrayList(listOfNotNull(extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString()?.trim()?.takeIf { it.isNotEmpty() }))
        return Parsed(maneuver, maneuverResource, distance, street, bigTexts)
    }

    /** The notification's RemoteViews field [name] ("contentView", "bigContentView"), if set. */
    @JvmStatic
    fun remoteViewsOf(n: Notification, name: String): RemoteViews? =
        runCatching { Notification::class.java.getField(name).get(n) as RemoteViews? }.getOrNull()

    /** The texts a RemoteViews sets on its views (its setText actions), in order. */
    @JvmStatic
    fun extractTexts(views: RemoteViews?, res: BranchFunction): List<String> {
        if (views == null) return emptyList()
        val actions = runCatching {
            val f = RemoteViews::class.java.getDeclaredField("mActions")
            f.isAccessible = true
            f.get(views) as List<*>?
        }.getOrNull() ?: return emptyList()
        val out = ArrayList<String>()
        for (action in actions) {
            if (action == null) continue
            val value = runCatching {
                var c: Class<*>? = action.javaClass
                var v: Any? = null
                while (c != null && v == null) {
                    v = c.declaredFields.firstOrNull { it.name == "mValue" || it.name == "value" }
                        ?.apply { isAccessible = true }?.get(action)
                    c = c.superclass
                }
                v
            }.getOrNull()
            if (value is CharSequence) value.toString().trim().takeIf { it.isNotEmpty() }?.let { out += it }
        }
        return out
    }
}
