package app.automation.model

import org.json.JSONObject

/**
 * One action of an automation rule: [command] (a vehicle command for "param" actions), its
 * display [label], its [type] (param, hotspot, sentry, media_volume, app_launch, call, url,
 * split_screen, split_screen_close, split_screen_toggle, cluster_projection, notification,
 * notification_sound, notification_silent, delay) and its [params] (a value or a JSON object).
 */
data class AutomationAction(
    val command: String = "",
    val label: String = "",
    val type: String = "param",
    val params: String? = null,
) {
    val sourceKey: String get() = command
    val key: String get() = command
    val displayName: String get() = label
    val kind: String get() = type
    val payload: String? get() = params

    fun toJson(): JSONObject = JSONObject()
        .put("command", command).put("label", label).put("type", type)
        .put("params", params ?: JSONObject.NULL)

    companion object {
        @JvmStatic
        fun fromJson(o: JSONObject): AutomationAction = AutomationAction(
            command = o.optString("command", ""),
            label = o.optString("label", ""),
            type = o.optString("type", "param"),
            params = if (o.isNull("params")) null else o.optString("params"),
        )

        /** Parses a JSON array of actions; blank or unreadable text gives an empty list. */
        @JvmStatic
        fun listFromJson(json: String?): List<AutomationAction> = listFromJsonArray(json, ::fromJson)

        @JvmStatic
        fun listToJson(list: List<AutomationAction>): String = listToJsonArray(list) { it.toJson() }
    }
}
